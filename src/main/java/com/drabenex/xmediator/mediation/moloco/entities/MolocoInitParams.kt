/*
 * Parses the Moloco adapter's initialization settings from an untyped parameter map into a typed
 * value. It fails with an initialization error when any required string is missing or is not a
 * String.
 */
package com.drabenex.xmediator.mediation.moloco.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class MolocoInitParams(
    val appKey: String, val name: String, val version: String, val test: Boolean, val verbose: Boolean
) {

    companion object {

        fun create(params: Map<String, Any?>): Either<AdapterLoadError, MolocoInitParams> {
            val appKey = params["app_key"] as? String
            val name = params["bid_mediation_name"] as? String
            val version = params["bid_mediation_version"] as? String
            // A missing "test" key turns into the text "null" through toString, and toBoolean
            // returns false for anything except a case-insensitive "true".
            val test = params["test"].toString().toBoolean()
            val verbose = params["verbose"].toString().toBoolean()

            return if (appKey != null && name != null && version != null) {
                success(MolocoInitParams(appKey, name, version, test, verbose))
            } else {
                error(AdapterLoadError.Initialization)
            }
        }
    }
}
