/*
 * Assembles the RichAudience bid Request from device data, app info, the advertising ID,
 * consent-based regulations, the bidder's slot and partners, and a resolved RaeContext. Every
 * provider after regulationsProvider has a context-backed default. dpi defaults to the
 * application's display density and feeds the tablet-versus-phone test in the context provider.
 * getRequest reads each provider once per call, swaps the slot's appKey for a test key when
 * initParams.test is set, and packs everything with the caller's bidRequestId.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.providers

import android.content.Context
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.mediation.richaudience.domain.RaeContext
import com.drabenex.xmediator.mediation.richaudience.domain.Request
import com.drabenex.xmediator.mediation.richaudience.domain.contract.AppInfoProvider
import com.drabenex.xmediator.mediation.richaudience.domain.contract.DeviceProvider
import com.drabenex.xmediator.mediation.richaudience.domain.contract.IdfaProvider
import com.drabenex.xmediator.mediation.richaudience.domain.contract.RaeContextProvider
import com.drabenex.xmediator.mediation.richaudience.domain.contract.RegulationsProvider
import com.drabenex.xmediator.mediation.richaudience.domain.entities.RichAudienceInitParams
import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.toBid
import com.drabenex.xmediator.mediation.richaudience.domain.entities.request.User
import com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo.DefaultAdvertingIdProvider
import com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo.DefaultAppInfoProvider
import com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo.DefaultCarrierProvider
import com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo.DefaultDeviceProvider
import com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo.DefaultUserAgentProvider
import com.drabenex.xmediator.mediation.richaudience.infrastructure.deviceinfo.DefaultWindowProvider

/**
 * The dpi default is evaluated once at construction, so every request from one instance uses the
 * same density even if the display changes later.
 */
class RequestProvider(
    private val context: Context,
    private val regulationsProvider: RegulationsProvider,
    private val appInfoProvider: AppInfoProvider = DefaultAppInfoProvider(context),
    private val deviceProvider: DeviceProvider = DefaultDeviceProvider(
        DefaultUserAgentProvider(context),
        DefaultCarrierProvider(context),
        DefaultWindowProvider(context)
    ),
    private val idfaProvider: IdfaProvider = DefaultAdvertingIdProvider(),
    val raeContextProvider: RaeContextProvider = DefaultRaeContextProvider(),
    private val dpi: Int = context.applicationContext.resources.displayMetrics.densityDpi
) {
    fun getRequest(
        bidderConfiguration: BidderConfiguration,
        genericRaeContext: RaeContext.GenericRaeContext,
        initParams: RichAudienceInitParams,
        bidRequestId: String
    ): Request {
        val device = deviceProvider.device
        val appInfo = appInfoProvider.appInfo
        val user = User(idfaProvider.idfa, null)
        var bidSlot = bidderConfiguration.bidSlot
        if (initParams.test) {
            // Only the local copy changes; bidderConfiguration.bidSlot stays as it was, and the
            // partner list below is still read from that original slot.
            bidSlot = getTestBidSlot(genericRaeContext, bidSlot)
        }
        // A null partner list yields an empty bid list instead of failing.
        val bids = bidderConfiguration.bidSlot.bidPartners?.map { it.toBid() } ?: emptyList()
        // Regulations depend only on the consent carried by this bidder configuration.
        val regulations = regulationsProvider.getProvider(bidderConfiguration.consent)
        // The context is resolved from the device snapshot taken above and the instance's fixed
        // dpi.
        val raeContext = raeContextProvider.getRaeContext(device, genericRaeContext, dpi)
        return Request(
            appInfo,
            device,
            user,
            bidSlot,
            bids,
            regulations,
            raeContext,
            bidRequestId,
        )
    }

    /**
     * The key depends on the context type passed in: Display maps to test_display and any other
     * type to test_video. All other slot fields are copied unchanged.
     */
    private fun getTestBidSlot(raeContext: RaeContext, bidSlot: BidSlot) =
        bidSlot.copy(appKey = if (raeContext is RaeContext.Display) "test_display" else "test_video")
}
