/*
 * Builds display bid requests with a single size of width by height, the consent flag sent as
 * gdpr, and the device fields read once by the base class.
 */
package com.drabenex.xmediator.mediation.ra.api.request

import com.drabenex.xmediator.mediation.ra.api.deviceinfo.AdvertisingIdRetriever
import com.drabenex.xmediator.mediation.ra.api.http.BidRequest
import com.drabenex.xmediator.mediation.ra.api.http.Size

class DisplayRequestBuilder(
    placementId: String,
    private val width: Int,
    private val height: Int,
    private val consentEnabled: Boolean,
    advertisingIdRetriever: AdvertisingIdRetriever,
    userAgent: String
) : BidRequestBuilder(placementId, userAgent, advertisingIdRetriever.supplier) {

    /**
     * ifaSupplier is called inside the lambda, not when the lambda is created, so the advertising
     * id is read anew each time a request is built from it.
     */
    override fun requestBuilder(): () -> BidRequest = {
        BidRequest(
            pid = placementId,
            sizes = listOf(Size(width, height)),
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
