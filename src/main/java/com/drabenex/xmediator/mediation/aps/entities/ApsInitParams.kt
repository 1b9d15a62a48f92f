/*
 * Reads APS's start parameters: the app id, which is required, and the verbose and test flags.
 */
package com.drabenex.xmediator.mediation.aps.entities

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

internal data class ApsInitParams(val appId: String, val verbose: Boolean, val test: Boolean) {
    companion object {
        /** Fails with InvalidConfiguration without an "app_id" string; the flags default to false. */
        fun create(params: Map<String, Any?>): Either<AdapterLoadError, ApsInitParams> {
            // A missing or non-String app_id fails with InvalidConfiguration.
            val appId = params["app_id"] as? String ?: return error(AdapterLoadError.InvalidConfiguration)
            // A flag is true only when its text is "true" in any case: true or "TRUE" give true,
            // while a missing value (read as "null") or "yes" gives false.
            return success(
                ApsInitParams(appId, params["verbose"].toString().toBoolean(), params["test"].toString().toBoolean())
            )
        }
    }
}
