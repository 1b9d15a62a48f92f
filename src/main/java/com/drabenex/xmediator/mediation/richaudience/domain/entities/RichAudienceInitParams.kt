/*
 * Reads the test and verbose flags from a parameter map. create always returns success, so this
 * code never produces the error side of the Either.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

private const val PARAM_TEST = "test"
private const val PARAM_VERBOSE = "verbose"

data class RichAudienceInitParams(
    val test: Boolean,
    val verbose: Boolean,
) {

    companion object {
        fun create(params: Map<String, Any?>): Either<AdapterLoadError, RichAudienceInitParams> {
            // A missing key gives the string "null". toBoolean is true only for "true" in any
            // letter case, so absent, "yes" or 1 all give false.
            val test = params[PARAM_TEST].toString().toBoolean()
            val verbose = params[PARAM_VERBOSE].toString().toBoolean()
            return success(RichAudienceInitParams(test, verbose))
        }
    }
}
