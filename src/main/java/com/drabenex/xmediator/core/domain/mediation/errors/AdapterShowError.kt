/*
 * Why a full screen ad failed to show, with optional details.
 */
package com.drabenex.xmediator.core.domain.mediation.errors

sealed class AdapterShowError {
    data class ShowFailed(
        val adapterCode: Int? = null,
        val message: String? = null,
    ) : AdapterShowError()
}
