/*
 * Loads and shows a banner, an interstitial and a rewarded ad on MAX placements after one SDK
 * start, then inspects the waterfall requests that StubAdBackend received. setRevenue fixes the
 * bid's revenue before any load. The loop pairs each fullscreen load with its show, clearing
 * events first and dismissing the dialog so that each ad closes before the next. Each placement's
 * single waterfall request must carry the max prebid with its instance, price and local params id,
 * and there must be three waterfall requests in all.
 */
package com.drabenex.xmediator.core.api

import android.app.Dialog
import com.applovin.sdk.StandInAppLovin
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.mediation.AdEvents
import com.drabenex.xmediator.mediation.testActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * MAX placements through the core: the init answer's MAX partner bids (its loaded ad is the bid),
 * the bid goes to the waterfall as a prebid and its instance shows the cached ad. Own sandbox: the
 * SDK keeps its first backend host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.drabenex.xmediator.mediation.applovin.max"])
class MaxClientBiddingTest {
    private val listener = AdEvents()
    private val events = listener.events

    @Test
    fun maxBidsOnBannerInterstitialAndRewardedAndItsCachedAdIsShown() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            HostSupplier.setHosts(base, base)
            val activity = testActivity()
            XMediatorSdk.initialize(activity, "app-key", InitSettings(test = true, placementIds = setOf("max-banner")),
                { events += "init" }, { events += "mediation" })
            listener.awaitEvent("mediation")
            // Revenue 0.0025 appears in the prebid as ecpm 2.5, that is, 0.0025 × 1000.
            StandInAppLovin.setRevenue(0.0025)

            val banner = Banner.create(activity = activity, placementId = "max-banner", size = Banner.Size.Phone, debug = true)
            banner.listener = listener
            activity.setContentView(banner.view)
            banner.load()
            // The impression comes after the load, so loaded:[Success] is already recorded when it
            // is checked.
            listener.awaitEvent("impression")
            assertTrue(events.contains("loaded:[Success]"))

            val interstitial = Interstitial.create(activity, "max-interstitial", true)
            interstitial.setListener(listener)
            val rewarded = Rewarded.create(activity, "max-rewarded", true)
            rewarded.setListener(listener)
            for ((load, show) in listOf({ interstitial.load() } to { interstitial.show(activity) }, { rewarded.load() } to { rewarded.show(activity) })) {
                events.clear()
                load()
                listener.awaitEvent("loaded:[Success]")
                show()
                listener.awaitEvent("showed")
                (ShadowDialog.getLatestDialog() as Dialog).dismiss()
                listener.awaitEvent("dismissed")
            }
            assertTrue(events.toString(), events.containsAll(listOf("impression:XMediatorMaxMediationNetwork", "reward")))

            for (placement in listOf("max-banner", "max-interstitial", "max-rewarded")) {
                // Matches the quoted placement id, so a name that only contains another
                // placement's id cannot match; single() also asserts one request per placement.
                val request = backend.requests().single { it.path.endsWith("xmediator/waterfall") && "\"$placement\"" in it.body }
                // Takes the text of the prebids array up to its first closing bracket, which holds
                // the MAX prebid.
                val prebid = request.body.substringAfter("\"prebids\":[").substringBefore("]")
                assertTrue(prebid, "\"id\":\"max\"" in prebid && "\"instance_id\":\"max-bid\"" in prebid && "\"ecpm\":2.5" in prebid)
                assertTrue(prebid, "\"local_params_id\"" in prebid)
            }
            // Three requests in total, one for each of the three placements.
            assertEquals(3, backend.requests().count { it.path.endsWith("xmediator/waterfall") })
            banner.destroy()
        } finally {
            // Shut down in finally, so the server stops even if an assertion fails.
            backend.shutdown()
        }
    }
}
