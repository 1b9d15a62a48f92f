/*
 * Base for bid request builders; it keeps the placement, user agent and an advertising id
 * supplier, and reads the device details once per instance at construction.
 */
package com.drabenex.xmediator.mediation.ra.api.request

import com.drabenex.xmediator.mediation.ra.api.deviceinfo.DeviceInformationRetriever
import com.drabenex.xmediator.mediation.ra.api.http.BidRequest

abstract class BidRequestBuilder(
    val placementId: String,
    val userAgent: String,
    val ifaSupplier: () -> String,
) {

    /**
     * Returns a factory rather than a request, so each call of the returned function builds a
     * fresh BidRequest.
     */
    abstract fun requestBuilder(): () -> BidRequest

    private val deviceInformationRetriever = DeviceInformationRetriever()

    val deviceHardwareVersion = deviceInformationRetriever.hardwareVersion()
    val deviceOperatingSystem = deviceInformationRetriever.operatingSystemVersion()
    val deviceMake = deviceInformationRetriever.maker()
    val deviceModel = deviceInformationRetriever.model()
}
