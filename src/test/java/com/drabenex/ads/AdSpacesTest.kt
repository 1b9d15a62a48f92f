/*
 * Robolectric tests of the ads module built by adsModule over the test backend's configuration.
 * They check a space asked for before every server has initialized, which first fails and then
 * loads. They check that capping refuses a show past its limit, which tracking events and
 * properties a banner produces, and that the background mask closes a fullscreen ad that never
 * closes itself. All tests share one started activity, whose controller also drives lifecycle
 * changes, and a RecordingTrackingService. configure fetches the configuration before each test so
 * the module's repositories have spaces to resolve.
 */
package com.drabenex.ads

import android.app.Activity
import android.os.Looper
import android.widget.FrameLayout
import androidx.core.app.ComponentActivity
import com.drabenex.ads.core.capping.domain.DefaultAdDisplayMetricsRepository
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsJsonCodec
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdSpaceEventType.CLOSED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.COMPLETED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.FAILED_LOAD
import com.drabenex.ads.core.space.domain.AdSpaceEventType.FAILED_SHOW
import com.drabenex.ads.core.space.domain.AdSpaceEventType.IMPRESSION
import com.drabenex.ads.core.space.domain.AdSpaceEventType.LOADED
import com.drabenex.ads.core.space.domain.AdSpaceEventType.SHOW
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.adapter.MaxHeightFrameLayout
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.mask.adsWithBackgroundMask
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdSpacesTest {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()
    private val tracking = RecordingTrackingService()

    @Before
    fun configure() = runBlocking {
        AdsTestBackend.initAdManager(activity.application)
        AdManagerAPI.start()
    }

    /**
     * Each call builds a new module whose only server takes the dfp and admob spaces.
     */
    private fun spaces() = adsModule(activity, tracking, TestServerSupport(setOf("dfp", "admob"), tracking)).adProvider

    @Test
    fun configureInitializesEachServerReportsItsReadinessAndResolvesSpacesAskedForBefore() {
        val ready = TestServerSupport(setOf("dfp", "admob"), tracking)
        // late keeps its init callback instead of calling it, so the module is not ready until the
        // test calls finishInit.
        var finishInit = {}
        val late = object : ServerSupport {
            override val adServer = AdServer.pollfish
            override fun init(activity: Activity, initializationCallback: () -> Unit) { finishInit = initializationCallback }
            override fun createEmbeddedAdSpacesFactories() = emptyList<IEmbeddedAdSpaceFactory>()
        }
        val reports = mutableListOf<Pair<AdServer, Boolean>>()
        // The callback gets each server as it finishes init and whether the whole module is ready
        // at that point.
        val module = adsModule(activity, tracking, ready, late) { server, isModuleReady -> reports += server.adServer to isModuleReady }
        val events = mutableListOf<AdSpaceEventType>()
        val space = module.adProvider.fullscreen(FullscreenAdTargetConfig(activity, lifecycleOwner = activity), "interstitial")
        space.addObserver(observer<AdSpaceEvent> { events += it.type })
        space.preload()

        // Only the ready server has reported, with false since late has not finished, and the
        // preload fails while the module is not ready.
        assertEquals(listOf(AdServer.test to false), reports)
        assertEquals(listOf(FAILED_LOAD), events)
        finishInit()
        shadowOf(Looper.getMainLooper()).idle()

        // the space asked for before the module was ready loads once it is
        assertEquals(listOf(AdServer.test to false, AdServer.pollfish to true), reports)
        assertEquals(listOf(FAILED_LOAD, LOADED), events)
        // the space follows its activity's lifecycle through the module's callbacks: once destroyed, it tells nobody
        controller.pause().stop().destroy()
        space.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(FAILED_LOAD, LOADED), events)
    }

    @Test
    fun aCappedSpaceRefusesAShowAfterItsLimit() {
        // This repository reads the same capping preferences the module writes, so it sees the
        // counts the shows leave.
        val displayMetrics = DefaultAdDisplayMetricsRepository(cappingStore(activity), AdDisplayMetricsJsonCodec())
        val space = spaces().fullscreen(FullscreenAdTargetConfig(activity, lifecycleOwner = activity), "interstitial")
        val events = mutableListOf<AdSpaceEventType>()
        space.addObserver(observer<AdSpaceEvent> { events += it.type })

        // the backend's rule: 3 interstitials an hour, counted when one completes
        for (shown in 1..3) {
            space.show()
            // Rather than read the count right after show, each round polls for up to 5 s until
            // the one-hour count equals the shows so far: 1, then 2, then 3.
            waitUntil { displayMetrics.findFor(setOf("interstitial"))?.getByResetPeriod(3600) == shown }
        }
        assertTrue(events.containsAll(listOf(SHOW, COMPLETED)))
        events.clear()
        // This is the fourth show, one past the limit.
        space.show()

        assertEquals(listOf(FAILED_SHOW), events)
        // The capping user property lists the reset period, 3600 seconds for one hour.
        assertEquals(listOf(3600), tracking.userProperties["capping_interstitial"])
    }

    @Test
    fun aShownBannerTracksItsEventsWithTheirProperties() {
        val container = FrameLayout(activity)
        val target = EmbeddedAdTargetConfig(
            activity, container,
            customTrackingProperties = CustomTrackingProperties.from("placement" to "home"), lifecycleOwner = activity
        )
        // The test network loads at once, so every event is already tracked when show returns and
        // no idling is needed.
        spaces().embedded(target, "banner").show()

        assertEquals(
            listOf("banner_intention_show", "banner_request", "banner_load", "banner_show", "banner_impression"),
            tracking.events.map { it.name }
        )
        val impression = tracking.events.last().properties
        assertEquals("dfp", impression["mediator"])
        assertEquals("/stub/banner", impression["adunit_id"])
        assertEquals("banner", impression["type"])
        assertEquals("V1", impression["xads_version"])
        assertEquals("banner", impression["space"])
        // The placement property given in the target comes out as app_placement.
        assertEquals("home", impression["app_placement"])
        assertEquals(1, impression["impression_number"])
        assertEquals(1, impression["lifecycle_counter"])
        // The request event and the impression share one lifecycle id.
        assertEquals(tracking.events[1].properties["lifecycle_id"], impression["lifecycle_id"])
        // banner_load, the third event, carries the load count.
        assertEquals(1, tracking.events[2].properties["load_number"])
        // The ad is placed in a MaxHeightFrameLayout as the container's first child.
        assertTrue(container.getChildAt(0) is MaxHeightFrameLayout)
    }

    @Test
    fun aFullscreenAdLeftHangingAfterPauseAndResumeIsClosedWithAnError() {
        // The adapter never closes on its own, and adsWithBackgroundMask wraps its factory.
        val adapter = TestFullscreenFactory(completes = false).adsWithBackgroundMask().create(
            FullscreenAdTargetConfig(activity, lifecycleOwner = activity),
            AdSpaceConfiguration("interstitial", "dfp", "/stub/interstitial", "interstitial"),
            CustomSegmentProperties.emptySegmentProperties
        )
        val events = mutableListOf<AdSpaceEvent>()
        adapter.addObserver(observer { events += it })

        adapter.showOn(FullscreenAdTargetConfig(activity, lifecycleOwner = activity))
        // The ad is still open when the activity pauses and resumes; this is the case under test.
        controller.pause().resume()
        // Runs the main-looper tasks due within the next 2 s of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))

        assertEquals(listOf(SHOW, IMPRESSION, CLOSED, COMPLETED), events.map { it.type })
        // The close added for the hanging ad carries error = 1 in its tracking properties.
        assertEquals(1, events.last().extraTrackingProperties.get()["error"])
    }
}
