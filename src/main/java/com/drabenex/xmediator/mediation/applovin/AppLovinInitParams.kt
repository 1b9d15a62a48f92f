/*
 * Builds AppLovinInitParams from a loose config map and returns Either an InvalidConfiguration
 * error or the params. The two public entry points differ only in mediation name, version and
 * logging category. Both go through the private createFrom, which requires a non-blank "sdk_key"
 * string and reads optional "test" and "verbose" flags.
 */
package com.drabenex.xmediator.mediation.applovin

import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.mediation.applovin.utils.appLovin
import com.drabenex.xmediator.mediation.applovin.utils.max

data class AppLovinInitParams(
    val sdkKey: String,
    val isTest: Boolean,
    val isVerbose: Boolean,
    val mediationName: String,
    val versionName: String?,
    val categoryLogging: Category,
) {
    companion object {
        fun createFromMAX(params: Map<String, Any?>?): Either<AdapterLoadError, AppLovinInitParams> {
            // MAX path: the mediation name is fixed to "max", versionName takes its null default
            // and logs go under Category.max.
            return createFrom(params, mediationName = "max", categoryLogging = Category.max)
        }

        fun createFrom(params: Map<String, Any?>?): Either<AdapterLoadError, AppLovinInitParams> {
            // Uses "mediation_name" only when it is a String, else "XMediator"; a null map also
            // gives "XMediator" and then fails validation.
            val mediationName = params?.get("mediation_name") as? String ?: "XMediator"
            val xMediatorVersion = "12.4.2.0"
            return createFrom(params, mediationName, xMediatorVersion, categoryLogging = Category.appLovin)
        }

        private fun createFrom(
            params: Map<String, Any?>?,
            mediationName: String,
            versionName: String? = null,
            categoryLogging: Category,
        ): Either<AdapterLoadError, AppLovinInitParams> {
            params?.let {
                val sdkKey = it["sdk_key"] as? String
                // The value is turned into a string and parsed with toBoolean, so true or "TRUE"
                // give true, while "1" or "yes" give false; a missing key gives false.
                val isTest = it["test"]?.toString()?.toBoolean() ?: false
                val isVerbose = it["verbose"]?.toString()?.toBoolean() ?: false
                // A non-String key yields null through as?, so it fails this check just like a
                // null, empty or whitespace-only key.
                if (!sdkKey.isNullOrBlank()) {
                    val xMediatorInfo =
                        AppLovinInitParams(
                            sdkKey,
                            isTest,
                            isVerbose,
                            mediationName,
                            versionName,
                            categoryLogging = categoryLogging
                        )
                    return xMediatorInfo.success()
                }
            }
            // Reached for a null map or an unusable sdk key.
            return AdapterLoadError.InvalidConfiguration.error()
        }
    }
}
