/*
 * Turns a load error into tracking properties: an "error" key naming the kind of failure, plus
 * "error_message" only for request failures.
 */
package com.drabenex.xads.xmediator.tracking

import com.drabenex.xmediator.core.api.entities.LoadError

object XMediatorErrorMapper {
    fun getErrorDescriptionProperty(errorCode: LoadError): Map<String, String> {
        return mutableMapOf<String, String>().apply {
            val isRequestFailed = errorCode is LoadError.RequestFailed
            // Because this when is an expression without else, any new LoadError subtype must be
            // handled here.
            val requestStatusFailed = when (errorCode) {
                is LoadError.RequestFailed -> "request_failed"
                is LoadError.NoFill -> "no_fill"
                is LoadError.AlreadyUsed -> "already_used"
            }

            put("error", requestStatusFailed)

            if (isRequestFailed) {
                put("error_message", errorCode.message)
            }
        }
    }
}
