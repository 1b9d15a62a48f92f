/*
 * Registers the APS SDK with the app key, then sets logging, test mode and the DFP MRAID policy.
 * All of this happens only when the SDK reports it is not yet initialized.
 */
package com.drabenex.ads.prebidders.aps

import android.content.Context
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy

class ApsInitializer {

    @Suppress("DEPRECATION")
    fun initialize(
        apsDfpConfiguration: ApsDfpConfiguration,
        context: Context,
        isDebug: Boolean
    ) {
        // Repeat calls do nothing, so any isDebug value passed after the first setup is ignored.
        if (!AdRegistration.isInitialized()) {
            AdRegistration.getInstance(apsDfpConfiguration.appKey, context)
            AdRegistration.enableLogging(isDebug)
            AdRegistration.enableTesting(isDebug)
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.DFP)
        }
    }
}
