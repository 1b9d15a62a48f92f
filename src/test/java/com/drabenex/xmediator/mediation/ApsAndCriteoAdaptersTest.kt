/*
 * Covers two client-side bidders created by class name. The APS network bids on a banner slot and
 * an interstitial slot, and each bid's localParams go to the matching MediationNetwork adapter,
 * which loads the ad. The interstitial is then shown and closed through its dialog. The Criteo
 * network starts with its bid slots and must report the app id and slot it was initialized with.
 * It must then price a banner bid from the configured bid price.
 */
package com.drabenex.xmediator.mediation

import com.criteo.publisher.StandInCriteo
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ApsAndCriteoAdaptersTest {
    private val application = RuntimeEnvironment.getApplication()
    /**
     * Consent configuration shared by every bid request in this class.
     */
    private val consent = ConsentConfiguration(true, false, false, null)

    @Test
    fun apsBidsThenRendersItsBannerAndInterstitial() {
        val activity = testActivity()
        val aps = initNetwork<ClientBidderNetwork>("com.drabenex.xmediator.mediation.aps.XMediatorApsMediationNetwork", mapOf("app_id" to "aps-app"), activity)
        val bannerBid = runIdling {
            aps.createBannerBidderAdapter(BannerBidderConfiguration(BidSlot(AdType.BANNER, "aps-banner", BidType.MRAID, null), consent, BannerSize.Phone)).value().getBids()
        }.value()
        // The banner bid must carry hashed_ecpm in its server params; the value itself is not
        // checked.
        assertNotNull(bannerBid.serverParams["hashed_ecpm"])

        // The same object acts as both bidder and mediation network, so this cast reaches its
        // adapter factories.
        val network = aps as MediationNetwork
        val banner = runIdling { network.createBannerAdapter(BannerSize.Phone, bannerBid.localParams, application, WeakReference(activity)) }.value()
        val bannerEvents = AdapterEvents()
        banner.loadListener = bannerEvents
        banner.showListener = bannerEvents
        banner.load()
        bannerEvents.awaitEvent("loaded")
        // A loaded banner must expose a view; the test neither attaches it nor shows it.
        assertNotNull(banner.view)

        val interstitialBid = runIdling {
            aps.createInterstitialBidderAdapter(BidderConfiguration(BidSlot(AdType.INTERSTITIAL, "aps-itt", BidType.MRAID, null), consent)).value().getBids()
        }.value()
        val interstitial = runIdling { network.createInterstitialAdapter(interstitialBid.localParams, application, WeakReference(activity)) }.value()
        val events = AdapterEvents()
        interstitial.loadListener = events
        interstitial.showListener = events
        interstitial.load()
        events.awaitEvent("loaded")
        interstitial.show(activity)
        ShadowDialog.getLatestDialog().dismiss()
        events.awaitEvent("dismissed")
        // Unlike the rewarded flows, no reward callback is expected for the interstitial.
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events.events)
    }

    @Test
    fun criteoStartsWithItsSlotsAndBids() {
        val slot = BidSlot(AdType.BANNER, "criteo-banner", BidType.MRAID, null)
        // bid_slots maps a placement to the slots the SDK starts with; init_delay is passed as a
        // string.
        val criteo = initNetwork<ClientBidderNetwork>("com.drabenex.xmediator.mediation.criteo.XMediatorCriteoMediationNetwork",
            mapOf("app_id" to "criteo-pub", "bid_slots" to mapOf("placement" to listOf(slot)), "init_delay" to "0"), testActivity())
        // The initialized record joins the app id and the slot id with a colon, here "criteo-pub"
        // and "criteo-banner".
        assertEquals("criteo-pub:criteo-banner", StandInCriteo.initialized())
        StandInCriteo.setBidPrice(0.5)
        val bid = runIdling { criteo.createBannerBidderAdapter(BannerBidderConfiguration(slot, consent, BannerSize.Phone)).value().getBids() }.value()
        assertEquals(0.5f, bid.ecpm)
        // The crt_cpm targeting value is the price with two decimals, so 0.5 becomes "0.50".
        assertEquals("0.50", (bid.localParams["custom_targeting"] as Map<*, *>)["crt_cpm"])
    }
}
