/*
 * Builds video bid requests with the same fields as the display builder except sizes, which is
 * left to the default that BidRequest declares.
 */
package com.drabenex.xmediator.mediation.ra.api.request

import com.drabenex.xmediator.mediation.ra.api.deviceinfo.AdvertisingIdRetriever
import com.drabenex.xmediator.mediation.ra.api.http.BidRequest

class VideoRequestBuilder(
    placementId: String,
    private val consentEnabled: Boolean,
    advertisingIdRetriever: AdvertisingIdRetriever,
    userAgent: String
) : BidRequestBuilder(placementId, userAgent, advertisingIdRetriever.supplier) {

    /**
     * As in the display builder, ifaSupplier runs inside the lambda, so it is called once per
     * request built.
     */
    override fun requestBuilder(): () -> BidRequest = {
        BidRequest(
            pid = placementId,
            userAgent = userAgent,
            gdpr = consentEnabled,
            ifa = ifaSupplier(),
            deviceModel = deviceModel,
            deviceMake = deviceMake,
            deviceOSV = deviceOperatingSystem,
            deviceHWK = deviceHardwareVersion,
        )
    }
}
