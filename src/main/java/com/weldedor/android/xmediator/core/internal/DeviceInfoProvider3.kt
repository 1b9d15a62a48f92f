/*
 * Collects OS and locale facts as a string map keyed by lower-cased hardware key names. initialize
 * must run first to capture the application and the WebView user agent. Before that, or after
 * close clears the application, country and language come back empty. The detail level decides
 * which extra Build.VERSION fields are added on top of the five base entries.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.os.Build
import android.webkit.WebSettings
import com.weldedor.android.xmediator.core.internal.HardwareKey.*

internal class DeviceInfoProvider3(private val infoLevel: InfoLevel2 = InfoLevel2.LOW): DeviceInfoProvider {

    private var application: Application? = null
    private var userAgent: String? = null

    override fun initialize(application: Application) {
        this.application = application
        // A failure reading the default user agent leaves an empty string instead of null.
        userAgent = try {
            WebSettings.getDefaultUserAgent(application)
        } catch (e: Exception) {
            ""
        }
    }

    override fun getConfigMap(infoLevel: InfoLevel2): Map<String, String> {
        // UNSET falls back to the level given at construction, LOW by default.
        val infoLevelToUse = if (infoLevel != InfoLevel2.UNSET) infoLevel else this.infoLevel
        val configMap = mapOf(
            SOFTWARE_OS_VERSION.getLowerCaseName() to Build.VERSION.SDK_INT.toString(),
            SOFTWARE_OS_VERSION_RELEASE.getLowerCaseName() to Build.VERSION.RELEASE,
            SOFTWARE_USER_AGENT.getLowerCaseName() to (userAgent ?: ""),
            SOFTWARE_COUNTRY.getLowerCaseName() to (application?.resources?.configuration?.locales?.get(0)?.country ?: ""),
            SOFTWARE_LANGUAGE.getLowerCaseName() to (application?.resources?.configuration?.locales?.get(0)?.language ?: "")
        )
        // Enum comparison follows declaration order, so MEDIUM and any level declared after it add
        // the security patch and incremental build.
        val infoLowMap = if(infoLevelToUse >= InfoLevel2.MEDIUM){
            buildMap {
                put(SOFTWARE_OS_VERSION_SECURITY_PATCH.getLowerCaseName(), Build.VERSION.SECURITY_PATCH.toString())
                put(SOFTWARE_OS_VERSION_INCREMENTAL.getLowerCaseName(), Build.VERSION.INCREMENTAL.toString())
            }
        } else {
            emptyMap()
        }
        // Likewise, HIGH and any later level add the codename and preview SDK number; these maps
        // are merged after the base map.
        val infoHighMap = if(infoLevelToUse >= InfoLevel2.HIGH){
            buildMap {
                put(SOFTWARE_OS_VERSION_CODENAME.getLowerCaseName(), Build.VERSION.CODENAME.toString())
                put(SOFTWARE_OS_VERSION_PREVIEW_SDK_INT.getLowerCaseName(), Build.VERSION.PREVIEW_SDK_INT.toString())
            }
        } else {
            emptyMap()
        }
        return configMap + infoLowMap + infoHighMap
    }

    override fun close() {
        application = null
    }

}
