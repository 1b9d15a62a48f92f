/*
 * Reads the device model, manufacturer, hardware name and OS version from android.os.Build,
 * padding the OS version through VersionFormatter.
 */
package com.drabenex.xmediator.mediation.ra.api.deviceinfo

import android.os.Build

class DeviceInformationRetriever {

    fun model(): String {
        return Build.MODEL
    }

    fun maker(): String {
        return Build.MANUFACTURER
    }

    fun operatingSystemVersion(): String {
        val operatingSystemVersion = Build.VERSION.RELEASE
        return VersionFormatter(operatingSystemVersion).format()
    }

    fun hardwareVersion(): String {
        return Build.HARDWARE
    }
}
