/*
 * Robolectric tests that start ads through UnityAdapter with every host supplier pointed at
 * AdsTestBackend. They then check the requests the backend received, the event names that spaces
 * report, and what reaches the host's tracking service. The tracking service and properties
 * supplier are shared fields: track appends name and JSON pairs to tracked, and every load and
 * show call passes placement lobby. Results arrive asynchronously, so tests poll with idleUntil
 * over copy-on-write lists. The last test checks TrackingServiceDecorator alone, without
 * initializing.
 */
package com.drabenex.ads.unity

import android.app.Activity
import android.os.Looper
import android.widget.Button
import com.drabenex.ads.AdsTestBackend
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackingServiceDecorator
import com.drabenex.builder.XAdMetricsHostSupplier
import com.drabenex.xads.mediation.R
import com.drabenex.xads.mediation.infrastructure.mediators.test.TestActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class UnityAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val tracked = CopyOnWriteArrayList<Pair<String, String>>()
    private val unityTracking = object : ExternalUnityTrackingService {
        override fun track(name: String, jsonProperties: String) { tracked += name to jsonProperties }
        override fun setUserProperties(jsonProperties: String) = Unit
    }
    private val properties = object : UnityTrackingPropertiesSupplier {
        override fun supply() = """{"placement":"lobby"}"""
    }

    /**
     * Polls the condition for at most 20 seconds of wall time and fails with timed out after that.
     * Each round runs 10 ms of main looper work and then sleeps 10 ms, so work on other threads
     * can progress.
     */
    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    /** Initializes ads as the Unity host does, every host pointed at the stand-in backend; returns the toggles it gets. */
    private fun initialize(): String {
        val host = AdsTestBackend.host
        // These hosts are set before UnityAdapter.initialize, which gets the same host, without
        // its trailing slash, through UnityHostSupplier.
        UnityXTagsHostSupplier.configuredHost = host
        XAdMetricsHostSupplier.configuredHost = host
        val toggles = AtomicReference<String>()
        UnityAdapter.initialize(
            activity, "trivia", "", false, "", "", unityTracking, null,
            object : UnityUserIdSupplier {
                // User id 42 is the id the backend paths in the first test contain.
                override fun supply() = "42"
                override fun normalizedUserId() = "42"
            },
            object : UnityHostSupplier { override fun supply() = host.removeSuffix("/") },
            object : UnityTagsSupplier { override fun supply() = arrayOf("Vip") },
            object : UnityInitializationCallback { override fun initialized(jsonToggles: String) = toggles.set(jsonToggles) }
        )
        // The method returns only after the initialization callback has handed over its toggles
        // JSON.
        idleUntil { toggles.get() != null }
        return toggles.get()
    }

    /**
     * Collects every event name a space reports, in order of arrival. Tests register it before
     * calling load, so the first events are not missed.
     */
    private fun names(space: UnitySpace) = CopyOnWriteArrayList<String>().also { names ->
        space.onEvent(object : UnityEventsCallback {
            override fun onEvent(eventName: String) { names += eventName }
        })
    }

    @Test
    fun initializingThroughTheUnityAdapterConfiguresAdsFromTheBackendAndHandsTheHostTheToggles() {
        // The toggles come back as a JSON array string.
        assertEquals("""["api"]""", initialize())

        val backend = AdsTestBackend.backend.requests().map { it.path }
        // The supplied tag Vip arrives lowercased and joined with aps_dfp, and the comma between
        // them is encoded as %2C.
        assertTrue(backend.contains("/games/trivia/advertising/v2/users/42/platforms/android?is_tablet=false&tags=vip%2Caps_dfp"))
        // For the tags request only the path prefix is checked.
        assertTrue(backend.any { it.startsWith("/xtags/apps/trivia/user/42/tags") })
    }

    @Test
    fun providedSpacesLoadAndShowAndHandTheirEventNamesToTheHost() {
        initialize()
        val banner = UnityAdapter.provideBanner("test_banner", "test", "test-banner", "top")
        val bannerEvents = names(banner)
        banner.load(properties)
        banner.show(properties)
        // Load and show are called back to back, then the test waits until the impression arrives.
        idleUntil { bannerEvents.contains("Impression") }

        assertTrue(banner.isAvailable())
        // The banner reports each step from request to impression exactly once, in this order.
        assertEquals(listOf("Requested", "Loaded", "IntentionShow", "Show", "Impression"), bannerEvents)

        val rewarded = UnityAdapter.provideRewardedVideo("test_rewarded", "test", "test-rewarded")
        val rewardedEvents = names(rewarded)
        rewarded.load(properties)
        rewarded.show(properties)
        // Showing the rewarded ad starts an activity. The test builds TestActivity from that
        // intent and closes it with its button.
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val ad = Robolectric.buildActivity(TestActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        ad.findViewById<Button>(R.id.close_button).performClick()
        idleUntil { rewardedEvents.contains("Completed") }

        // Events before IntentionShow, such as those from loading, are dropped. Closed comes
        // before Completed.
        assertEquals(listOf("IntentionShow", "Show", "Impression", "Closed", "Completed"), rewardedEvents.drop(rewardedEvents.indexOf("IntentionShow")).take(5))
        // The close button finishes the ad activity.
        assertTrue(ad.isFinishing)

        // a space the configuration lacks fails to load
        val missing = UnityAdapter.provideInterstitial("missing_space", "test", "test-missing")
        val missingEvents = names(missing)
        missing.load(properties)
        idleUntil { missingEvents.isNotEmpty() }
        // Loading a missing space reports only FailedLoad, with no Requested event before it.
        assertEquals(listOf("FailedLoad"), missingEvents)
    }

    @Test
    fun adEventsReachTheHostsTrackingServiceAsNameAndJson() {
        initialize()
        // Show is called without any load, and an impression still reaches tracking.
        UnityAdapter.provideBanner("test_banner", "test", "test-banner", "bottom").show(properties)

        idleUntil { tracked.any { it.first == "banner_impression" } }
        // The second value of the tracked pair is the event's JSON properties.
        val impression = JSONObject(tracked.first { it.first == "banner_impression" }.second)
        assertEquals("test_banner", impression.getString("space"))
        // app_placement carries the placement that the properties supplier gives.
        assertEquals("lobby", impression.getString("app_placement"))
        assertEquals("test", impression.getString("mediator"))
        assertEquals("test-banner", impression.getString("adunit_id"))
    }

    @Test
    fun theDebugDecoratorHandsOutOfSessionEventsToTheServicesItWraps() {
        val outOfSession = CopyOnWriteArrayList<String>()
        val wrapped = object : TrackingService {
            override fun track(event: TrackedEvent) = Unit
            override fun trackOutOfSession(event: TrackedEvent) { outOfSession += event.name }
        }

        // Only the out-of-session path is exercised; the wrapped service's track does nothing
        // here.
        TrackingServiceDecorator(wrapped).trackOutOfSession(TrackedEvent("app_open", emptyMap()))

        // The event reached the wrapped service once, by name.
        assertEquals(listOf("app_open"), outOfSession)
    }
}
