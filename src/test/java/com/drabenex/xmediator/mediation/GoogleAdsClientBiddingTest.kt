/*
 * Checks the Google Ads client-bidding network. A bid for an interstitial slot takes its price and
 * ad unit from the slot's bid partner, and the adapter built from that bid loads and shows the ad.
 * Showing starts an AdActivity. The test builds that activity itself from the intent the
 * application recorded, clicks its first content view and destroys it. The run must end with the
 * usual callback sequence.
 */
package com.drabenex.xmediator.mediation

import android.view.ViewGroup
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.BidPartner
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.MediationNetwork
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.android.gms.ads.AdActivity
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleAdsClientBiddingTest {
    private val application = RuntimeEnvironment.getApplication()

    @Test
    fun aGoogleInterstitialBidIsPricedByItsUnitThenShownThroughTheAdapter() {
        val activity = testActivity()
        val google = initNetwork<ClientBidderNetwork>(
            "com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleAdsClientBiddingNetwork",
            mapOf("mediation_name" to "XMediator"), activity
        )
        // The partner's ecpm of 3.2 is the price the bidder reports, and its id, unit-high,
        // becomes the placement the adapter loads.
        val slot = BidSlot(AdType.INTERSTITIAL, "gl-itt", BidType.MRAID, listOf(BidPartner("unit-high", "google", mapOf("ecpm" to 3.2))))
        val bid = runIdling {
            google.createInterstitialBidderAdapter(BidderConfiguration(slot, ConsentConfiguration(true, false, false, null))).value().getBids()
        }.value()
        assertEquals(3.2f, bid.ecpm)
        // The unit id travels to the interstitial adapter under the key google-placement-id.
        assertEquals("unit-high", bid.localParams["google-placement-id"])

        val interstitial = runIdling {
            (google as MediationNetwork).createInterstitialAdapter(bid.localParams, application, WeakReference(activity))
        }.value()
        val events = AdapterEvents()
        interstitial.loadListener = events
        interstitial.showListener = events
        interstitial.load()
        interstitial.show(activity)
        // Robolectric does not launch activities, so the intent started by show() is taken from
        // the application and built into an AdActivity by hand.
        val ad = Robolectric.buildActivity(AdActivity::class.java, shadowOf(application).nextStartedActivity).setup()
        ad.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).performClick()
        // Destroying the ad activity must lead to the dismissed callback awaited next.
        ad.destroy()
        events.awaitEvent("dismissed")
        // The impression is expected between showed and dismissed.
        assertEquals(listOf("loaded", "showed", "impression", "dismissed"), events.events)
    }
}
