/*
 * Checks the Stack network created by class name. With the BidMachine price set to 2.5, it bids on
 * a banner slot and a rewarded slot, and the MediationNetwork adapters built from each bid's
 * localParams load the ads. The banner passes once its impression arrives and it exposes a view.
 * The rewarded ad is shown, closed through its dialog and must report the full callback sequence.
 */
package com.drabenex.xmediator.mediation

import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import io.bidmachine.StandInBidMachine
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StackAdaptersTest {
    private val application = RuntimeEnvironment.getApplication()
    private val consent = ConsentConfiguration(true, false, false, null)

    @Test
    fun bidMachineBidsThenRendersTheWinningBannerAndRewarded() {
        val activity = testActivity()
        val stack = initNetwork<ClientBidderNetwork>("com.drabenex.xmediator.mediation.stack.XMediatorStackMediationNetwork", mapOf("seller_id" to "seller"), activity)
        val network = stack as MediationNetwork
        // Set before any bid is requested; the banner bid below expects 2.5 as its eCPM.
        StandInBidMachine.setPrice(2.5)

        val bannerBid = runIdling {
            stack.createBannerBidderAdapter(BannerBidderConfiguration(BidSlot(AdType.BANNER, "bm-banner", BidType.MRAID, null), consent, BannerSize.Phone)).value().getBids()
        }.value()
        assertEquals(2.5f, bannerBid.ecpm)
        // The banner adapter gets the same size the bid was made for.
        val banner = runIdling { network.createBannerAdapter(BannerSize.Phone, bannerBid.localParams, application, WeakReference(activity)) }.value()
        val bannerEvents = AdapterEvents()
        banner.loadListener = bannerEvents
        banner.showListener = bannerEvents
        banner.load()
        // Awaits the impression, so the banner must report one without any show call.
        bannerEvents.awaitEvent("impression")
        assertNotNull(banner.view)

        val rewardedBid = runIdling {
            stack.createVideoBidderAdapter(BidderConfiguration(BidSlot(AdType.REWARDED, "bm-rewarded", BidType.VAST, null), consent)).value().getBids()
        }.value()
        val rewarded = runIdling { network.createRewardedAdapter(rewardedBid.localParams, application, WeakReference(activity)) }.value()
        val events = AdapterEvents()
        rewarded.loadListener = events
        rewarded.showListener = events
        rewarded.rewardListener = events
        rewarded.load()
        events.awaitEvent("loaded")
        rewarded.show(activity)
        ShadowDialog.getLatestDialog().dismiss()
        events.awaitEvent("dismissed")
        // The reward must come between the impression and dismissal.
        assertEquals(listOf("loaded", "showed", "impression", "reward", "dismissed"), events.events)
    }
}
