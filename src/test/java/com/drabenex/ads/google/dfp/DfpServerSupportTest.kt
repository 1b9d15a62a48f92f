/*
 * Preloads an interstitial through the ads module with DFP server support wired to a prebid
 * service, then checks the Ad Manager request and the tracked events. The service's only bidder
 * answers at once. The bid's key-values must reach the request as custom targeting, and the events
 * must be tracked as request, prebid, load. The test keeps pumping the Robolectric main looper
 * until the load event is tracked or five seconds pass, then asserts on what was recorded.
 */
package com.drabenex.ads.google.dfp

import android.os.Looper
import androidx.core.app.ComponentActivity
import com.drabenex.ads.AdManagerAPI
import com.drabenex.ads.AdsTestBackend
import com.drabenex.ads.RecordingTrackingService
import com.drabenex.ads.adsModule
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.prebid.PrebidConfiguration
import com.drabenex.ads.prebid.PrebidService
import com.drabenex.ads.prebid.Prebidder
import com.drabenex.ads.prebid.domain.RawBid
import com.google.android.gms.ads.StandInAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.math.BigDecimal

@RunWith(RobolectricTestRunner::class)
class DfpServerSupportTest {

    /** A bidder that bids at once. */
    private class TestPrebidder : Prebidder {
        override val id = "test"
        override fun isEnabledFor(prebidConfiguration: PrebidConfiguration) = true
        /**
         * Calls the callback synchronously with a 1.5 bid whose hb_pb and hb_bidder keys are the
         * two values the assertions read back from the request's targeting.
         */
        override fun requestBid(prebidConfiguration: PrebidConfiguration, onBidReceived: (RawBid?) -> Unit) =
            onBidReceived(RawBid("test", mapOf("hb_pb" to "1.50", "hb_bidder" to "test"), BigDecimal("1.5")))
    }

    @Test
    fun theDfpRequestCarriesThePrebidTargeting() = runBlocking {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val tracking = RecordingTrackingService()
        AdsTestBackend.initAdManager(activity.application)
        AdManagerAPI.start()
        val prebid = PrebidService(listOf(TestPrebidder()))
        // The same PrebidService instance fills both of the last two parameters.
        val dfp = DfpServerSupport(tracking, false, prebid, prebid)

        adsModule(activity, tracking, dfp).adProvider.fullscreen(FullscreenAdTargetConfig(activity, lifecycleOwner = activity), "interstitial").preload()
        // Loading proceeds through main-looper tasks that Robolectric only runs when the looper is
        // idled, so the loop idles it and sleeps 10 ms between checks; once the deadline passes
        // the assertions run and fail rather than hang.
        val end = System.currentTimeMillis() + 5000
        while (tracking.events.none { it.name == "interstitial_load" } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        // customTargeting belongs to the Ad Manager request subclass, hence the cast; targeting
        // values are the bid's strings such as "1.50", not its BigDecimal price.
        val targeting = (StandInAds.lastRequest() as AdManagerAdRequest).customTargeting
        assertEquals("1.50", targeting.getString("hb_pb"))
        assertEquals("test", targeting.getString("hb_bidder"))
        // An exact list, so no other event may be tracked, and the prebid event must fall between
        // request and load.
        assertEquals(listOf("interstitial_request", "interstitial_prebid", "interstitial_load"), tracking.events.map { it.name })
    }
}
