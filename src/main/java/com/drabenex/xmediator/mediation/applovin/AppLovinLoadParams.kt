/*
 * Reads the AppLovin zone id from an instance's parameters, failing the load when it is unusable.
 */
package com.drabenex.xmediator.mediation.applovin

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

/**
 * The AppLovin zone an adapter loads from, read from the waterfall instance's `zone_id`.
 */
data class AppLovinLoadParams(val zoneId: String) {
    companion object {
        fun createFrom(params: Map<String, Any?>): Either<AdapterLoadError, AppLovinLoadParams> {
            // A value that is not a String, such as a number, becomes null here.
            val zoneId = params["zone_id"] as? String
            // Null, "" and whitespace-only ids such as "  " all end in InvalidConfiguration.
            if (zoneId.isNullOrBlank()) return AdapterLoadError.InvalidConfiguration.error()
            return AppLovinLoadParams(zoneId).success()
        }
    }
}
