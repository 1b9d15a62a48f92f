/*
 * Reads model, manufacturer, OS release and hardware strings straight from the android.os.Build
 * constants.
 */
package com.drabenex.ads.metrics.domain.device

import android.os.Build

internal class DeviceInformationRetriever {

    fun model(): String = Build.MODEL
    fun maker(): String = Build.MANUFACTURER
    fun operatingSystemVersion(): String = Build.VERSION.RELEASE
    fun hardwareVersion(): String = Build.HARDWARE
}
