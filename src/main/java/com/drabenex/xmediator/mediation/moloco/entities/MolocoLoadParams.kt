/*
 * Reads the Moloco placement and bid response from an untyped load parameter map and returns them
 * as a typed value, or an invalid-configuration error.
 */
package com.drabenex.xmediator.mediation.moloco.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class MolocoLoadParams(val placement: String, val bidResponse: String) {

    companion object {

        fun createFrom(params: Map<String, Any?>): Either<AdapterLoadError, MolocoLoadParams> {
            // Each key returns early when it is absent or not a String, so the first bad field
            // stops parsing.
            val placement = params["adunit_id"] as? String ?: return invalidConfigError()
            val bidResponse = params["bid_adm"] as? String ?: return invalidConfigError()

            return success(MolocoLoadParams(placement, bidResponse))
        }

        private fun invalidConfigError() = error(AdapterLoadError.InvalidConfiguration)
    }
}
