/*
 * Gathers device details and an advertising-id supplier at construction, for subclasses to copy
 * into bid requests. The user agent and device fields are fixed strings read once, when the
 * builder is created. The ad id is read through ifaSupplier each time it is invoked. Subclasses
 * supply requestBuilder, a function that builds a new BidRequest on each call.
 */
package com.drabenex.ads.prebidders.richaudience

import android.content.Context

import com.drabenex.ads.prebidders.richaudience.deviceinfo.AdvertisingIdRetriever
import com.drabenex.ads.prebidders.richaudience.deviceinfo.DeviceInformationRetriever
import com.drabenex.ads.prebidders.richaudience.deviceinfo.UserAgentRetriever
import com.drabenex.xmediator.mediation.ra.api.http.BidRequest

abstract class BidRequestBuilder(context: Context, val placementId: String) {

    private val deviceInformationRetriever: DeviceInformationRetriever = DeviceInformationRetriever()
    private val advertisingIdRetriever: AdvertisingIdRetriever by lazy { AdvertisingIdRetriever() }

    val ifaSupplier: () -> String = buildIfaSupplier(context)
    val userAgent: String = UserAgentRetriever().retrieve(context)
    val deviceModel: String = deviceInformationRetriever.model()
    val deviceMake: String = deviceInformationRetriever.maker()
    val deviceOperatingSystem: String = deviceInformationRetriever.operatingSystemVersion()
    val deviceHardwareVersion: String = deviceInformationRetriever.hardwareVersion()

    abstract fun requestBuilder(): () -> BidRequest

    /**
     * Calls fetchAdvertisingId with the context before returning the retriever's supplier, so that
     * call happens once, during construction.
     */
    private fun buildIfaSupplier(context: Context): () -> String {
        advertisingIdRetriever.fetchAdvertisingId(context)
        return advertisingIdRetriever.supplier
    }

}
