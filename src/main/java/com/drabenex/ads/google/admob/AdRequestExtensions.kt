/*
 * Builder extension that, only when isDebug is true, registers this device's hashed id as a test
 * device and then returns the same builder.
 */
package com.drabenex.ads.google.admob

import android.content.Context

import com.drabenex.ads.core.utils.TestDeviceInfo
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

object AdRequestExtensions {

    fun AdRequest.Builder.addTestDevice(
        context: Context,
        isDebug: Boolean
    ): AdRequest.Builder {
        if (!isDebug) return this

        // Sets the process-wide MobileAds request configuration, not a setting on this single
        // request.
        MobileAds.setRequestConfiguration(
            RequestConfiguration.Builder()
                .setTestDeviceIds(listOf(TestDeviceInfo(context).getDeviceId()))
                .build()
        )
        return this
    }
}
