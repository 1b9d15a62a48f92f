/*
 * Reads the device model, manufacturer, hardware name and OS version from android.os.Build,
 * padding the version to three parts.
 */
package com.drabenex.ads.prebidders.richaudience.deviceinfo

import android.os.Build

internal class DeviceInformationRetriever {

    fun model(): String {
        return Build.MODEL
    }

    fun maker(): String {
        return Build.MANUFACTURER
    }

    fun operatingSystemVersion(): String {
        val version = Build.VERSION.RELEASE
        
        // For example, "11" becomes "11.0.0".
        return VersionFormatter(version).format()
    }

    fun hardwareVersion(): String {
        return Build.HARDWARE
    }
}
