/*
 * Runs a full SDK start and a banner load against a local StubAdBackend under Robolectric. The
 * listener records only loads, load failures and impressions in one list, and waitFor turns the
 * main looper until a condition holds or a wall-clock limit passes. The test makes the first two
 * network loads fail, so the first waterfall ends in NoFill and a retry fetches a second waterfall
 * that fills. It then checks that the banner's slot is 320x50 dp, that one impression reaches the
 * listener and that an impression request reaches the backend.
 */
package com.drabenex.xmediator.core.api

import android.os.Looper
import android.view.ViewGroup
import com.applovin.sdk.StandInAppLovin
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.mediation.testActivity
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A banner created as xads' XMediatorMediatedBannerView creates it, after the SDK starts. Its own
 * sandbox (another instrumentation set) keeps this SDK start apart from XMediatorSdkInitTest's.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.drabenex.xmediator.core.api"])
class BannerLoadTest {
    /**
     * A CopyOnWriteArrayList, so that callbacks may add to it while the test thread reads it.
     */
    private val events = CopyOnWriteArrayList<Any>()
    private val listener = object : Banner.Listener {
        override fun onNetworkImpression(loadResult: LoadResult) {}
        override fun onPrebiddingFinished(result: PrebiddingResults) {}
        override fun onLoaded(loadResult: LoadResult) { events += loadResult }
        override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) { events += loadError }
        override fun onShowed() {}
        override fun onFailedToShow(showError: ShowError) {}
        override fun onImpression(impressionData: ImpressionData) { events += impressionData }
        override fun onClicked() {}
        override fun onDismissed() {}
    }

    /** Turns the main looper with its clock moving, so the retry's delays pass. */
    private fun waitFor(millis: Long, until: () -> Boolean) {
        // The limit is wall-clock time, so a condition that never holds ends the loop after millis
        // instead of hanging; callers assert afterwards.
        val end = System.currentTimeMillis() + millis
        while (!until() && System.currentTimeMillis() < end) {
            // Each pass moves the looper's clock on by 20 ms so that posted delays elapse; the
            // short sleep lets background work post its results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    @Test
    fun aFailedLoadIsRetriedAndTheWaterfallWinnerFillsTheBannerOfTheAskedSize() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            // Both hosts point at the local backend, so every SDK request lands on it.
            HostSupplier.setHosts(base, base)
            val activity = testActivity()
            XMediatorSdk.initialize(activity, "app-key", InitSettings(test = true, placementIds = setOf("p-1"),
                userProperties = UserProperties(userId = "u-7")), { events += it }, { events += it })
            // Init reports twice, through onComplete and onMediationInit. Both reports must arrive
            // before events is cleared for the banner's own events.
            waitFor(15_000) { events.size >= 2 }
            events.clear()

            val banner = Banner.create(activity = activity, placementId = "p-1", size = Banner.Size.Phone, debug = true)
            banner.listener = listener
            activity.setContentView(banner.view)
            // both instances of the waterfall fail: no fill, then the retry loads
            StandInAppLovin.failNextLoad()
            // Two forced failures empty the first waterfall, which gives NoFill; the retry's load
            // then succeeds.
            StandInAppLovin.failNextLoad()
            banner.load()
            waitFor(15_000) { events.any { it is LoadResult } }

            // NoFill must be the first event, before the LoadResult, which shows the retry
            // followed a reported failure.
            assertEquals(LoadError.NoFill, events.first())
            val loaded = events.filterIsInstance<LoadResult>().single()
            assertEquals("stub-lifecycle", loaded.lifecycleId)
            // Two waterfall requests are expected: one for the first load and one for its retry.
            assertEquals(2, backend.requests().count { it.path.endsWith("xmediator/waterfall") })
            val slot = (banner.view as ViewGroup).getChildAt(0) as ViewGroup
            val density = activity.resources.displayMetrics.density
            // Phone is 320x50 dp scaled by the display density; for example, density 2.0 gives
            // 640x100 px.
            assertEquals((320 * density).toInt() to (50 * density).toInt(), slot.width to slot.height)
            assertEquals(1, slot.childCount)

            waitFor(5_000) { events.any { it is ImpressionData } }
            assertEquals("p-1", events.filterIsInstance<ImpressionData>().single().placementId)
            // Written as a lambda so it can drive waitFor and then be checked again by the
            // assertion.
            val impressionPosted = { backend.requests().any { it.path.endsWith("xmediator/waterfall/impression") } }
            waitFor(5_000, impressionPosted)
            assertTrue(impressionPosted())
            banner.destroy()
        } finally {
            // Shut down in finally, so a failed assertion does not leave the server running.
            backend.shutdown()
        }
    }
}
