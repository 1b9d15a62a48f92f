package com.drabenex.xmediator.core.api

import android.app.Dialog
import com.applovin.sdk.StandInAppLovin
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.mediation.idleMain
import com.drabenex.xmediator.mediation.testActivity
import java.util.concurrent.CopyOnWriteArrayList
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
    private val events = CopyOnWriteArrayList<String>()
    private val listener = object : Banner.Listener, Rewarded.Listener, Interstitial.Listener {
        override fun onNetworkImpression(loadResult: LoadResult) {}
        override fun onPrebiddingFinished(result: PrebiddingResults) {}
        override fun onLoaded(loadResult: LoadResult) { events += "loaded:" + loadResult.instances.map { it::class.simpleName } }
        override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) { events += "failed:$loadError" }
        override fun onShowed() { events += "showed" }
        override fun onFailedToShow(showError: ShowError) { events += "failedToShow:$showError" }
        override fun onImpression(impressionData: ImpressionData) { events += "impression" }
        override fun onClicked() {}
        override fun onDismissed() { events += "dismissed" }
        override fun onEarnedReward() { events += "reward" }
    }

    private fun waitFor(event: String) {
        val end = System.currentTimeMillis() + 15_000
        while (event !in events && System.currentTimeMillis() < end) idleMain()
        assertTrue("$event in $events", event in events)
    }

    @Test
    fun maxBidsOnBannerInterstitialAndRewardedAndItsCachedAdIsShown() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            HostSupplier.setHosts(base, base)
            val activity = testActivity()
            XMediatorSdk.initialize(activity, "app-key", InitSettings(test = true, placementIds = setOf("max-banner")),
                { events += "init" }, { events += "mediation" })
            waitFor("mediation")
            StandInAppLovin.setRevenue(0.0025)

            val banner = Banner.create(activity = activity, placementId = "max-banner", size = Banner.Size.Phone, debug = true)
            banner.listener = listener
            activity.setContentView(banner.view)
            banner.load()
            waitFor("impression")
            assertTrue(events.contains("loaded:[Success]"))

            val interstitial = Interstitial.create(activity, "max-interstitial", true)
            interstitial.setListener(listener)
            val rewarded = Rewarded.create(activity, "max-rewarded", true)
            rewarded.setListener(listener)
            for ((load, show) in listOf({ interstitial.load() } to { interstitial.show(activity) }, { rewarded.load() } to { rewarded.show(activity) })) {
                events.clear()
                load()
                waitFor("loaded:[Success]")
                show()
                waitFor("showed")
                (ShadowDialog.getLatestDialog() as Dialog).dismiss()
                waitFor("dismissed")
            }
            assertTrue(events.toString(), events.containsAll(listOf("impression", "reward")))

            for (placement in listOf("max-banner", "max-interstitial", "max-rewarded")) {
                val request = backend.requests().single { it.path.endsWith("xmediator/waterfall") && "\"$placement\"" in it.body }
                val prebid = request.body.substringAfter("\"prebids\":[").substringBefore("]")
                assertTrue(prebid, "\"id\":\"max\"" in prebid && "\"instance_id\":\"max-bid\"" in prebid && "\"ecpm\":2.5" in prebid)
                assertTrue(prebid, "\"local_params_id\"" in prebid)
            }
            assertEquals(3, backend.requests().count { it.path.endsWith("xmediator/waterfall") })
            banner.destroy()
        } finally {
            backend.shutdown()
        }
    }
}
