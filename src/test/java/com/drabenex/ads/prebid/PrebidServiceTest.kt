/*
 * Early-initializes APS and Criteo from one ad space's extras, then asks a PrebidService for bids
 * from APS, Criteo and RichAudience banner bidders plus one bidder that never answers. The test
 * checks each bidder's key-values and CPM, the RichAudience request seen by the test backend, the
 * silent bidder's timeout and the stats built from the results. Prices and the RichAudience host
 * are set before the bidders are created.
 */
package com.drabenex.ads.prebid

import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.StandInAps
import com.criteo.publisher.StandInCriteo
import com.drabenex.ads.AdsTestBackend
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.ads.prebid.domain.FailureBid
import com.drabenex.ads.prebid.domain.RawBid
import com.drabenex.ads.prebid.domain.SuccessBid
import com.drabenex.ads.prebidders.aps.ApsPrebidderFactory
import com.drabenex.ads.prebidders.criteo.CriteoPrebidderFactory
import com.drabenex.ads.prebidders.richaudience.HttpApiGatewayFactory
import com.drabenex.ads.prebidders.richaudience.RaPrebidderFactory
import com.drabenex.builder.prebid.EarlyInitPrebidders
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrebidServiceTest {

    /** A bidder that never answers. */
    private val silent = object : Prebidder {
        override val id = "silent"
        override fun isEnabledFor(prebidConfiguration: PrebidConfiguration) = true
        // Never calls onBidReceived, so only the service's timeout can settle this bidder.
        override fun requestBid(prebidConfiguration: PrebidConfiguration, onBidReceived: (RawBid?) -> Unit) = Unit
    }

    @Test
    fun earlyInitStartsApsAndCriteoThenTheyAndRichAudienceBidWithKeysAndCpmsAndASilentBidderTimesOut() = runBlocking {
        val application = RuntimeEnvironment.getApplication()
        // Holds per-bidder slot and placement ids; the same map feeds both early init and the bid
        // configuration.
        val extras = mapOf("aps_banner_sid" to "aps-slot", "criteo_banner_sid" to "criteo-slot", "ra_banner_pid" to "ra-pid")
        // This PrebidConfiguration comes from the builder package and carries the APS app key and
        // Criteo key; the one passed to getBids is this package's own type.
        EarlyInitPrebidders(com.drabenex.builder.PrebidConfiguration("aps-app", "criteo-key"), application, false)
            .execute(listOf(AdSpaceConfiguration("banner", "dfp", "/stub/banner", "banner", extras)))
        assertEquals("aps-app", AdRegistration.getAppKey())
        // Shows Criteo was started with the publisher key and the banner slot from the extras.
        assertEquals("criteo-key:criteo-slot", StandInCriteo.initialized())

        HttpApiGatewayFactory.host = AdsTestBackend.host
        StandInAps.setPricePoint("yoto8w")
        StandInCriteo.setBidPrice(0.75)
        // The timeout bounds how long getBids waits for bidders that have not answered.
        val service = PrebidService(listOf(
            ApsPrebidderFactory().createBannerPrebidder(),
            CriteoPrebidderFactory().createBannerPrebidder(),
            RaPrebidderFactory(application).createBannerPrebidder(),
            silent
        ), timeout = 2000)

        val results = service.getBids(PrebidConfiguration(extras))

        val bids = results.bids.filterIsInstance<SuccessBid>().associateBy { it.prebidderId }
        assertEquals(setOf("aps_ban", "cr_ban", "ra_ban"), bids.keys)
        // The APS price point set above appears inside the amznslots value and yields a CPM of
        // 0.10.
        assertEquals(listOf("m320x50pyoto8w"), bids.getValue("aps_ban").bidDictionary["amznslots"])
        assertEquals(BigDecimal("0.10"), bids.getValue("aps_ban").cpm)
        assertEquals("0.75", bids.getValue("cr_ban").bidDictionary["crt_cpm"])
        assertTrue(bids.getValue("cr_ban").bidDictionary.containsKey("crt_displayurl"))
        assertEquals(BigDecimal("0.75"), bids.getValue("cr_ban").cpm)
        assertEquals("1.23", bids.getValue("ra_ban").bidDictionary["hb_pb"])
        assertEquals(BigDecimal("1.23"), bids.getValue("ra_ban").cpm)
        // RichAudience posted its request to the backend's /hb path with the placement id from the
        // extras.
        assertTrue(AdsTestBackend.backend.requests().any { it.path == "/hb?bidder=drabenex&previewMode=false" && "\"pid\":\"ra-pid\"" in it.body })
        // The silent bidder is not dropped: it comes back as a FailureBid flagged as a timeout.
        assertTrue((results.bids.single { it.prebidderId == "silent" } as FailureBid).timeout)
        val properties = PrebidStatsFactory().buildPrebidProperties(results)
        assertEquals(true, properties["silent_prebid_timeout"])
        // The highest of the CPMs 0.10, 0.75 and 1.23.
        assertEquals(BigDecimal("1.23"), properties["max_prebid_cpm"])
    }
}
