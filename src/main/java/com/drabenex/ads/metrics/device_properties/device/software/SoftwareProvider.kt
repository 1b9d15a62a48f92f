/*
 * Collects the Android OS version fields, the WebView default user agent and the locale country
 * into string key/value maps, adding more fields as the requested InfoLevel rises. initialize
 * stores the Application and reads the user agent once. getInfoMap then merges three maps built at
 * call time from Build.VERSION and the stored context. close only drops the context, so later
 * calls report an empty country while the cached user agent remains.
 */
package com.drabenex.ads.metrics.device_properties.device.software

import android.app.Application
import android.content.res.Configuration
import android.os.Build
import android.webkit.WebSettings
import com.drabenex.ads.metrics.device_properties.domain.InfoLevel
import com.drabenex.ads.metrics.device_properties.domain.Key
import com.drabenex.ads.metrics.device_properties.domain.PropertyProvider
import com.drabenex.ads.metrics.device_properties.domain.key

internal class SoftwareProvider : PropertyProvider {

    private var context: Application? = null
    private var userAgent: String? = null

    override fun initialize(application: Application) {
        this.context = application
        retrieveData()
    }

    private fun retrieveData() {
        // Any exception while reading the default user agent, or a null context, leaves an empty
        // string instead of null.
        userAgent = try {
            context?.let { WebSettings.getDefaultUserAgent(it) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * The maps are joined with plus, so a repeated key would take the later map's value; the keys
     * used here are all distinct.
     */
    override fun getInfoMap(infoLevel: InfoLevel): Map<String, String> =
        getLowSoftwareInfo() +
            getMediumSoftwareInfo(infoLevel) +
            getHighSoftwareInfo(infoLevel)

    override fun close() {
        this.context = null
    }

    private fun getLowSoftwareInfo(): Map<String, String> = mapOf(
        Key.SOFTWARE_OS_VERSION.key() to Build.VERSION.SDK_INT.toString(),
        Key.SOFTWARE_OS_VERSION_RELEASE.key() to Build.VERSION.RELEASE.toString(),
        Key.SOFTWARE_USER_AGENT.key() to (userAgent ?: ""),
        Key.SOFTWARE_COUNTRY.key() to getLocaleCountry(context?.resources?.configuration),
    )

    /**
     * Only the first locale in the list is used; a null configuration gives an empty string.
     */
    private fun getLocaleCountry(config: Configuration?) = config?.locales?.get(0)?.country ?: ""

    private fun getMediumSoftwareInfo(currentLevel: InfoLevel) = mutableMapOf<String, String>()
        .apply {
            // Ordinal comparison depends on the declared order LOW, MEDIUM, HIGH: MEDIUM or HIGH
            // adds these two fields, and LOW adds none.
            if (currentLevel.ordinal >= InfoLevel.MEDIUM.ordinal) {
                put(Key.SOFTWARE_OS_VERSION_SECURITY_PATCH.key(), Build.VERSION.SECURITY_PATCH.toString())
                put(Key.SOFTWARE_OS_VERSION_INCREMENTAL.key(), Build.VERSION.INCREMENTAL.toString())
            }
        }
        .toMap()

    private fun getHighSoftwareInfo(currentLevel: InfoLevel) = mutableMapOf<String, String>()
        .apply {
            // Only HIGH passes this check.
            if (currentLevel.ordinal >= InfoLevel.HIGH.ordinal) {
                put(Key.SOFTWARE_OS_VERSION_CODENAME.key(), Build.VERSION.CODENAME.toString())
                put(Key.SOFTWARE_OS_VERSION_PREVIEW_SDK_INT.key(), Build.VERSION.PREVIEW_SDK_INT.toString())
            }
        }
        .toMap()
}
