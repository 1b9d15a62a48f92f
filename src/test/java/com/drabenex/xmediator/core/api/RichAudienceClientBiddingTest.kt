package com.drabenex.xmediator.core.api

import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.mediation.idleMain
import com.drabenex.xmediator.mediation.ra.api.HttpApiGatewayFactory
import com.drabenex.xmediator.mediation.testActivity
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Rich Audience client bidding as part of a core load: its bid request reaches `hb` and the bid
 * goes to the waterfall as a prebid; a 204 is no bid, and the load goes on without the bid's
 * instance. Own sandbox: the SDK keeps its first backend host.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.drabenex.xmediator.mediation.ra"])
class RichAudienceClientBiddingTest {
    private val events = CopyOnWriteArrayList<String>()
    private val listener = object : Interstitial.Listener {
        override fun onPrebiddingFinished(result: PrebiddingResults) {}
        override fun onLoaded(loadResult: LoadResult) { events += "loaded:" + loadResult.instances.map { it::class.simpleName } }
        override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) { events += "failed:$loadError" }
        override fun onShowed() {}
        override fun onFailedToShow(showError: ShowError) {}
        override fun onImpression(impressionData: ImpressionData) {}
        override fun onClicked() {}
        override fun onDismissed() {}
    }

    private fun waitFor(prefix: String) {
        val end = System.currentTimeMillis() + 15_000
        while (events.none { it.startsWith(prefix) } && System.currentTimeMillis() < end) idleMain()
    }

    private fun StubAdBackend.prebids() = requests().filter { it.path.endsWith("xmediator/waterfall") }
        .map { it.body.substringAfter("\"prebids\":[").substringBefore("]") }

    @Test
    fun theBidReachesHbAndGoesToTheWaterfallAndA204IsNoBid() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            HostSupplier.setHosts(base, base)
            HttpApiGatewayFactory.host = base
            val activity = testActivity()
            XMediatorSdk.initialize(activity, "app-key", InitSettings(test = true, placementIds = setOf("ra-interstitial")),
                { events += "init" }, { events += "mediation" })
            waitFor("mediation")

            Interstitial.create(activity, "ra-interstitial", true).apply { setListener(listener); load() }
            waitFor("loaded")
            assertTrue(backend.requests().any { it.path.startsWith("/hb?") && "\"pid\":\"ra-pid\"" in it.body })
            val bid = backend.prebids().single()
            assertTrue(bid, "\"id\":\"ra\"" in bid && "\"instance_id\":\"ra-bid\"" in bid && "\"ecpm\":1.23" in bid)

            backend.answer("hb", 204)
            events.clear()
            Interstitial.create(activity, "ra-interstitial", true).apply { setListener(listener); load() }
            waitFor("loaded")
            val noBid = backend.prebids().last()
            assertTrue(noBid, "\"error\"" in noBid && "ecpm" !in noBid)
            // the bid's instance is left out: the waterfall's AppLovin instance loads
            assertEquals(listOf("loaded:[Success]"), events.toList())
        } finally {
            backend.shutdown()
        }
    }
}
