/*
 * Parses Start.io placement settings from a raw map into StartioParams, failing with
 * InvalidConfiguration when app_id is missing or blank. Each instance also builds AdPreferences
 * carrying its tag and minimum CPM.
 */
package com.drabenex.xmediator.mediation.startio

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.startapp.sdk.adsbase.model.AdPreferences

data class StartioParams(
    val appId: String,
    val tag: String,
    val minCpm: Double,
    val test: Boolean = false
) {

    /**
     * This is built once when the instance is constructed. As a body property, it plays no part in
     * equals or hashCode.
     */
    val adPreferences = AdPreferences().apply {
        setAdTag(tag)
        setMinCpm(minCpm)
    }

    /**
     * adPreferences is left out of this text.
     */
    override fun toString(): String {
        return "{ appId:${appId}, tag:$tag, minCpm:$minCpm, test:$test }"
    }

    companion object {
        fun createFrom(params: Map<String, Any?>): Either<AdapterLoadError, StartioParams> {
            val appId = params["app_id"]?.toString()
            // A missing tag becomes an empty string instead of failing the parse.
            val tag = params["tag"]?.toString().orEmpty()
            val minCpm = params["min_cpm"]?.toString().toDouble(0.0)
            // Any value is read through toString(), so both true and "TRUE" give true, and a
            // missing key falls back to false.
            val test = params["test"]?.toString()?.toBoolean() ?: false

            return if (appId == null || appId.isBlank()) {
                AdapterLoadError.InvalidConfiguration.error()
            } else {
                StartioParams(appId, tag, minCpm, test).success()
            }
        }
    }
}
