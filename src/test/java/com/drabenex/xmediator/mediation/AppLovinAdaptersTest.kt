/*
 * Exercises two AppLovin-based networks created by class name. The MAX network bids on a rewarded
 * slot, and its rewarded adapter then loads and shows the winning ad. The AppLovin network loads
 * and shows an interstitial for a zone. Each adapter reports to an AdapterEvents, each ad is
 * closed by dismissing the latest dialog, and the test then compares the full ordered callback
 * list.
 */
package com.drabenex.xmediator.mediation

import com.applovin.sdk.StandInAppLovin
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AppLovinAdaptersTest {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun maxBidsThenShowsTheWinningRewardedAndAppLovinShowsAnInterstitial() {
        val activity = testActivity()
        // A Boolean flag as the server sends it: the init params read it as well as a string.
        val max = initNetwork<ClientBidderNetwork>(
            "com.drabenex.xmediator.mediation.applovin.XMediatorMaxMediationNetwork",
            mapOf("sdk_key" to "key", "verbose" to true), activity
        )
        // Revenue per impression; the bid below must report an eCPM of 0.0025 × 1000 = 2.5.
        StandInAppLovin.setRevenue(0.0025)

        val bid = runIdling {
            max.createVideoBidderAdapter(
                BidderConfiguration(BidSlot(AdType.REWARDED, "max-rewarded", BidType.VAST, null), ConsentConfiguration(true, false, false, null))
            ).value().getBids()
        }.value()
        assertEquals(2.5f, bid.ecpm)
        // The bid's localParams carry what the rewarded adapter needs to load the ad that won.
        val rewarded = runIdling { (max as MediationNetwork).createRewardedAdapter(bid.localParams, application, WeakReference(activity)) }.value()
        val events = AdapterEvents()
        rewarded.loadListener = events
        rewarded.showListener = events
        rewarded.rewardListener = events
        // show is called right after load without waiting for "loaded"; even so, the final list
        // requires loaded to come before showed.
        rewarded.load()
        rewarded.show(activity)
        // The ad is on screen as a dialog; dismissing it must lead to the dismissed callback
        // awaited next.
        ShadowDialog.getLatestDialog().dismiss()
        events.awaitEvent("dismissed")
        // The reward must come after the impression and before dismissal; any extra or reordered
        // callback fails this exact comparison.
        assertEquals(listOf("loaded", "showed", "impression", "reward", "dismissed"), events.events)

        // Built through its no-argument constructor and, unlike the MAX network, used without
        // calling initialize.
        val appLovin = Class.forName("com.drabenex.xmediator.mediation.applovin.XMediatorAppLovinMediationNetwork")
            .getDeclaredConstructor().newInstance() as MediationNetwork
        val interstitial = runIdling { appLovin.createInterstitialAdapter(mapOf("zone_id" to "zone"), application, WeakReference(activity)) }.value()
        val interstitialEvents = AdapterEvents()
        interstitial.loadListener = interstitialEvents
        interstitial.showListener = interstitialEvents
        interstitial.load()
        interstitialEvents.awaitEvent("loaded")
        interstitial.show(activity)
        ShadowDialog.getLatestDialog().dismiss()
        interstitialEvents.awaitEvent("dismissed")
        // No impression or reward is expected here, so an interstitial that reported either would
        // fail the comparison.
        assertEquals(listOf("loaded", "showed", "dismissed"), interstitialEvents.events)
    }
}
