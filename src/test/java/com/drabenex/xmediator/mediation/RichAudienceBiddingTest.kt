/*
 * Drives two RichAudience client bidders against a StubAdBackend whose host is set on each
 * module's HttpApiGatewayFactory. The prebid bidder must report 1.23 and put hb_pb:1.23 into its
 * keywords. The exchange bidder must send its partner as the bidder and return that partner's name
 * and id as the winner. Once the stub answers the exchange path with 204, the same bidder must
 * return RequestFailed(1, "no_bid").
 */
package com.drabenex.xmediator.mediation

import android.app.Activity
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidPartner
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import java.lang.ref.WeakReference
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RichAudienceBiddingTest {
    private val application = RuntimeEnvironment.getApplication()
    private val consent = ConsentConfiguration(true, false, false, null)

    /**
     * Initializes with test=false and an activity reference holding null. The banner bidder result
     * is cast to Success, so an error result fails with ClassCastException.
     */
    private fun bidder(classname: String, slot: BidSlot): BidderAdapter = runBlocking {
        val network = Class.forName(classname).newInstance() as ClientBidderNetwork
        network.initialize(mapOf("test" to false), application, WeakReference<Activity>(null))
        (network.createBannerBidderAdapter(BannerBidderConfiguration(slot, consent, BannerSize.Phone)) as Either.Success).value
    }

    @Test
    fun prebidAndExchangeBidsReachTheBackendAndA204EndsAsNoBid() = runBlocking {
        val backend = StubAdBackend()
        val host = backend.start()
        // Both modules' gateway factories point at the stub before any bidder is created.
        com.drabenex.xmediator.mediation.ra.api.HttpApiGatewayFactory.host = host
        com.drabenex.xmediator.mediation.richaudience.infrastructure.api.HttpApiGatewayFactory.host = host

        val ra = bidder("com.drabenex.xmediator.mediation.ra.XMediatorRAMediationNetwork",
            BidSlot(AdType.BANNER, "ra-pid", BidType.MRAID, null))
        val raBid = (ra.getBids() as Either.Success).value
        assertEquals(1.23f, raBid.ecpm)
        assertTrue((raBid.localParams["keywords"] as String).contains("hb_pb:1.23"))
        // The request must go to /hb with these query parameters and carry the slot id as pid.
        assertTrue(backend.requests().any { it.path == "/hb?bidder=drabenex&previewMode=false" && "\"pid\":\"ra-pid\"" in it.body })

        val partner = BidPartner("rae-dsp", "RAE DSP", mapOf("placement" to "p1"))
        val rae = bidder("com.drabenex.xmediator.mediation.richaudience.XMediatorRAExchangeMediationNetwork",
            BidSlot(AdType.BANNER, "rae-bid", BidType.MRAID, listOf(partner), appKey = "pub1-app"))
        val raeBid: BidderAdapterResponse = (rae.getBids() as Either.Success).value
        assertEquals(2.34f, raeBid.ecpm)
        assertEquals("RAE DSP", raeBid.trackName)
        // The winning partner's id goes into serverParams and its name into trackName.
        assertEquals("rae-dsp", raeBid.serverParams["winner_partner_id"])
        // single fails unless exactly one request had reached this path by now.
        val request = backend.requests().single { it.path == "/x3m/?verbose=true" }
        assertTrue("\"bidder\":\"rae-dsp\"" in request.body)

        // From here on the stub answers the x3m/ path with 204, no content.
        backend.answer("x3m/", 204)
        assertEquals(Either.Error(AdapterLoadError.RequestFailed(1, "no_bid")), rae.getBids())
        backend.shutdown()
    }
}
