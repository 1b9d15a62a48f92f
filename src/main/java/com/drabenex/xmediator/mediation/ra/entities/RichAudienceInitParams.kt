/*
 * Reads the test and verbose switches from an initialization parameter map.
 */
package com.drabenex.xmediator.mediation.ra.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

data class RichAudienceInitParams(
    val test: Boolean,
    val verbose: Boolean,
) {
    companion object {
        fun create(params: Map<String, Any?>): Either<AdapterLoadError, RichAudienceInitParams> {
            // A missing key turns into the string "null" and so reads as false. toBoolean ignores
            // case, so "TRUE" gives true and "yes" gives false. No path in this method returns an
            // error.
            val test = params["test"].toString().toBoolean()
            val verbose = params["verbose"].toString().toBoolean()
            return success(
                RichAudienceInitParams(
                    test = test,
                    verbose = verbose,
                )
            )
        }
    }
}
