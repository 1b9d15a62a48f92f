/*
 * Why a load failed. Every case carries a message, and a request failure takes its message from
 * its HTTP error.
 */
package com.drabenex.xmediator.core.api.entities

sealed class LoadError {
    abstract val message: String

    data class RequestFailed(val httpError: HttpError) : LoadError() {
        override val message: String
            get() = httpError.message
    }

    object NoFill : LoadError() {
        override val message: String = "No fill."
    }

    object AlreadyUsed : LoadError() {
        override val message: String = "Already used."
    }
}
