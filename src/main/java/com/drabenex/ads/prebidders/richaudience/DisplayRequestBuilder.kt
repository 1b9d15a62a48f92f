/*
 * Builds display bid requests with the single size given to the constructor. The returned lambda
 * runs on every invocation, so each BidRequest gets a fresh ifa from ifaSupplier, while the other
 * device fields stay as read at construction.
 */
package com.drabenex.ads.prebidders.richaudience

import android.content.Context

import com.drabenex.xmediator.mediation.ra.api.http.BidRequest
import com.drabenex.xmediator.mediation.ra.api.http.Size

class DisplayRequestBuilder(
    context: Context,
    placementId: String,
    private val width: Int,
    private val height: Int
) : BidRequestBuilder(context, placementId) {

    override fun requestBuilder(): () -> BidRequest = {
        BidRequest(
            pid = placementId,
            sizes = listOf(Size(width, height)),
            ifa = ifaSupplier.invoke(),
            userAgent = userAgent,
            deviceModel = deviceModel,
            deviceMake = deviceMake,
            deviceOSV = deviceOperatingSystem,
            deviceHWK = deviceHardwareVersion
        )
    }

}
