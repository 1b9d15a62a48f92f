package com.drabenex.xmediator.core.api

import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.mediation.AdEvents
import com.drabenex.xmediator.mediation.ra.api.HttpApiGatewayFactory
import com.drabenex.xmediator.mediation.testActivity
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
    private val listener = AdEvents()
    private val events = listener.events

    /**
     * Body text between the first "\"prebids\":[" and the next "]", one entry per waterfall
     * request in arrival order, so last() is the latest load's. A "]" inside a prebid would cut it
     * short.
     */
    private fun StubAdBackend.prebids() = requests().filter { it.path.endsWith("xmediator/waterfall") }
        .map { it.body.substringAfter("\"prebids\":[").substringBefore("]") }

    @Test
    fun theBidReachesHbAndGoesToTheWaterfallAndA204IsNoBid() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            // Both the core and the Rich Audience gateway point at the local backend, so the bid
            // request to hb is recorded there.
            HostSupplier.setHosts(base, base)
            HttpApiGatewayFactory.host = base
            val activity = testActivity()
            XMediatorSdk.initialize(activity, "app-key", InitSettings(test = true, placementIds = setOf("ra-interstitial")),
                { events += "init" }, { events += "mediation" })
            // Loading before mediation init ends would run without the bidder set up.
            listener.awaitEvent("mediation")

            Interstitial.create(activity, "ra-interstitial", true).apply { setListener(listener); load() }
            listener.awaitEvent("loaded")
            assertTrue(backend.requests().any { it.path.startsWith("/hb?") && "\"pid\":\"ra-pid\"" in it.body })
            val bid = backend.prebids().single()
            assertTrue(bid, "\"id\":\"ra\"" in bid && "\"instance_id\":\"ra-bid\"" in bid && "\"ecpm\":1.23" in bid)

            // From here on hb answers 204, and the next load's prebid must carry an error and no
            // ecpm.
            backend.answer("hb", 204)
            // Cleared so the assert below sees only the second load's events.
            events.clear()
            Interstitial.create(activity, "ra-interstitial", true).apply { setListener(listener); load() }
            listener.awaitEvent("loaded")
            val noBid = backend.prebids().last()
            assertTrue(noBid, "\"error\"" in noBid && "ecpm" !in noBid)
            // the bid's instance is left out: the waterfall's AppLovin instance loads
            assertEquals(listOf("loaded:[Success]"), events.toList())
        } finally {
            backend.shutdown()
        }
    }
}
