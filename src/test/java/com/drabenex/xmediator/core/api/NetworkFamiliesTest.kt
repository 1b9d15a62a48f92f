package com.drabenex.xmediator.core.api

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.ViewGroup
import com.criteo.publisher.StandInCriteo
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.utils.HostSupplier
import com.google.android.gms.ads.AdActivity
import com.drabenex.xmediator.mediation.AdEvents
import com.drabenex.xmediator.mediation.idleMain
import com.drabenex.xmediator.mediation.testActivity
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import io.bidmachine.StandInBidMachine
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Each client-bidding network family through the core: the init answer for these placements names
 * APS, BidMachine, Google Ads, Criteo and the Rich Audience exchange as bidders; a load bids, the
 * bids go to the waterfall request as prebids, and the waterfall's instance for the bid shows the
 * ad the bid holds. The SDK starts once for the class, in a sandbox of its own: it keeps its first
 * backend host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.drabenex.xmediator.mediation.aps"])
class NetworkFamiliesTest {
    private val listener = AdEvents()
    private val events = listener.events

    companion object {
        /**
         * The backend is shared by every test in the class and shut down once after the last.
         */
        private val backend = StubAdBackend()
        /**
         * Set by the first start() so the SDK starts once per class; later tests reuse that start.
         */
        private var started = false
        /**
         * Four families × three formats = 12 placements, e.g. "aps-banner".
         */
        private val placements = listOf("aps", "bm", "gl", "bidders").flatMap { family ->
            listOf("banner", "interstitial", "rewarded").map { "$family-$it" }
        }.toSet()

        @JvmStatic
        @AfterClass
        fun stopBackend() = backend.shutdown()
    }

    private fun start(): Activity {
        val activity = testActivity()
        if (!started) {
            started = true
            val base = backend.start()
            HostSupplier.setHosts(base, base)
            // The Rich Audience gateway host is pointed at the backend as well.
            com.drabenex.xmediator.mediation.richaudience.infrastructure.api.HttpApiGatewayFactory.host = base
            XMediatorSdk.initialize(activity, "app-key", InitSettings(test = true, placementIds = placements),
                { events += "init" }, { events += "mediation" })
            listener.awaitEvent("mediation")
        }
        return activity
    }

    private fun showBanner(activity: Activity, placement: String) {
        events.clear()
        val banner = Banner.create(activity = activity, placementId = placement, size = Banner.Size.Phone, debug = true)
        banner.listener = listener
        activity.setContentView(banner.view)
        banner.load()
        // Waits for the impression, then checks that a successful load preceded it.
        listener.awaitEvent("impression")
        assertTrue(events.toString(), "loaded:[Success]" in events)
        // Destroyed before the next banner takes the content view.
        banner.destroy()
    }

    /** Loads the ad, shows it and closes it with [close] (the stand-ins' dialog by default). */
    private fun showFullscreen(load: () -> Unit, show: () -> Unit, close: () -> Unit) {
        events.clear()
        load()
        listener.awaitEvent("loaded:[Success]")
        show()
        // close runs right after show; the closers wait for the ad to show themselves.
        close()
        listener.awaitEvent("dismissed")
    }

    private val closeDialog: () -> Unit = {
        listener.awaitEvent("showed")
        (ShadowDialog.getLatestDialog() as Dialog).dismiss()
    }

    /** Opens the AdActivity the Google stand-in started, and taps its placeholder, which closes it. */
    private val closeGoogleActivity: () -> Unit = {
        val end = System.currentTimeMillis() + 15_000
        var intent: Intent? = null
        while (intent == null && System.currentTimeMillis() < end) {
            // Polls for the started activity, turning the main looper, for up to 15 s.
            idleMain()
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        }
        val ad = Robolectric.buildActivity(AdActivity::class.java, intent).setup()
        listener.awaitEvent("showed")
        ad.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).performClick()
        ad.destroy()
    }

    /** The prebid the waterfall request of [placement] carried for [bidder]. */
    private fun prebid(placement: String, bidder: String): String {
        // Uses the latest waterfall request for the placement.
        val request = backend.requests().last { it.path.endsWith("xmediator/waterfall") && "\"$placement\"" in it.body }
        // Prebid objects are split on "},{", and exactly one must come from the bidder.
        return request.body.substringAfter("\"prebids\":[").split("},{").single { "\"id\":\"$bidder\"" in it }
    }

    /**
     * Shows [family]'s banner, interstitial and rewarded (closing each fullscreen ad with [close]) and
     * checks the prebid [bidder] gave each waterfall request: the bid's instance, [price] and local params.
     */
    private fun showFromTheBid(family: String, bidder: String, price: String, close: () -> Unit = closeDialog) {
        val activity = start()
        showBanner(activity, "$family-banner")
        val interstitial = Interstitial.create(activity, "$family-interstitial", true).apply { setListener(listener) }
        showFullscreen({ interstitial.load() }, { interstitial.show(activity) }, close)
        val rewarded = Rewarded.create(activity, "$family-rewarded", true).apply { setListener(listener) }
        showFullscreen({ rewarded.load() }, { rewarded.show(activity) }, close)
        // Since showFullscreen clears events, only the rewarded ad's events remain here.
        assertTrue(events.toString(), "reward" in events)
        for (placement in listOf("$family-banner", "$family-interstitial", "$family-rewarded")) {
            val bid = prebid(placement, bidder)
            // price is a text fragment. For APS it is only the hashed_ecpm key.
            assertTrue(bid, "\"instance_id\":\"$family-bid\"" in bid && price in bid && "\"local_params_id\"" in bid)
        }
    }

    @Test
    fun apsBidsAndItsBannerInterstitialAndRewardedShowFromTheBid() = showFromTheBid("aps", "aps", "\"hashed_ecpm\"")

    @Test
    fun bidMachineBidsAndTheStackAdaptersRenderTheWinningRequest() {
        // The price is set before any load, so every bid carries 2.5.
        StandInBidMachine.setPrice(2.5)
        showFromTheBid("bm", "bidmachine", "\"ecpm\":2.5")
    }

    @Test
    fun googleAdsBidsAndItsInstanceShowsTheCachedAd() = showFromTheBid("gl", "google_ads", "\"ecpm\":3.2", closeGoogleActivity)

    /**
     * Criteo and the Rich Audience exchange only bid: no adapter in the tree renders their targeting,
     * so the waterfall's AppLovin instance shows.
     */
    @Test
    fun criteoAndRichAudienceExchangeBidsReachTheWaterfallRequest() {
        val activity = start()
        // Set before the loads, so both Criteo prebids carry 0.5.
        StandInCriteo.setBidPrice(0.5)
        showBanner(activity, "bidders-banner")
        events.clear()
        Interstitial.create(activity, "bidders-interstitial", true).apply { setListener(listener); load() }
        listener.awaitEvent("loaded:[Success]")
        for (placement in listOf("bidders-banner", "bidders-interstitial")) {
            val criteo = prebid(placement, "criteo")
            assertTrue(criteo, "\"ecpm\":0.5" in criteo)
            val rae = prebid(placement, "rae")
            // The rae prebid must also name the winning partner.
            assertTrue(rae, "\"ecpm\":2.34" in rae && "\"winner_partner_id\":\"rae-dsp\"" in rae)
        }
        assertTrue(backend.requests().count { it.path.startsWith("/x3m/") } >= 2)
    }
}
