/*
 * Supplies a factory for video bid requests filled from the placement and device fields of the
 * BidRequestBuilder base.
 */
package com.drabenex.ads.prebidders.richaudience

import android.content.Context
import com.drabenex.xmediator.mediation.ra.api.http.BidRequest

internal class VideoRequestBuilder(context: Context, placementId: String) : BidRequestBuilder(context, placementId) {

    override fun requestBuilder(): () -> BidRequest {
        // ifaSupplier runs each time the returned function is called, so every request picks up
        // the current advertising ID.
        return {
            BidRequest(
                    pid = placementId,
                    ifa = ifaSupplier(),
                    userAgent = userAgent,
                    deviceModel = deviceModel,
                    deviceMake = deviceMake,
                    deviceOSV = deviceOperatingSystem,
                    deviceHWK = deviceHardwareVersion
            )
        }
    }

}
