/*
 * Hands this initializer's ad manager configuration, supported server names and wrapped metrics
 * tracking service to XAds.init.
 */
package com.drabenex.builder

import android.app.Activity
import com.drabenex.xads.XAds

internal suspend fun XAdsInitializer.initXAdsRefactor(
    activity: Activity
) {

    val configuration = getConfiguration()
    // Throws if configAdModule has not yet assigned supportedServers.
    val supportedServers = supportedServers.map { it.adServer.toString() }
    XAds.init(
        configuration = configuration,
        mediatorsNames = supportedServers,
        trackingService = toTrackerTrackingService(
            trackingService
        ),
        activity = activity
    )
}
