package com.drabenex.ads.unity

import android.app.Activity
import android.widget.Button
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.testserver.TestServerSupport
import com.drabenex.ads.unity.infrastructure.GsonSerializer
import com.drabenex.ads.waitUntil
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
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class UnitySpacesTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val tracked = Collections.synchronizedList(mutableListOf<Pair<String, String>>())
    private val unityTracking = object : ExternalUnityTrackingService {
        override fun track(name: String, jsonProperties: String) { tracked += name to jsonProperties }
        override fun setUserProperties(jsonProperties: String) = Unit
    }
    private val properties = object : UnityTrackingPropertiesSupplier {
        override fun supply() = """{"placement":"lobby"}"""
    }

    init {
        UnityContext.currentActivity = activity
    }

    /**
     * Plays the part of AdsModule's provider (pending with the XAds facade): each named space is
     * the test server's space for that configuration, wrapped in AdSpaceSafe as UnityAdapter does.
     */
    private fun provider(trackingService: TrackingService): AdProvider {
        val server = TestServerSupport(trackingService)
        return object : AdProvider {
            override fun embedded(targetConfig: EmbeddedAdTargetConfig, adSpaceName: String) = AdSpaceSafe(
                server.createEmbeddedAdSpacesFactories().single().create(
                    targetConfig, AdSpaceConfiguration(adSpaceName, "test", "test-banner", "banner"),
                    CustomSegmentProperties.emptySegmentProperties
                )
            )

            override fun fullscreen(targetConfig: FullscreenAdTargetConfig, adSpaceName: String) = AdSpaceSafe(
                server.createFullscreenAdSpaceFactories().single().create(
                    targetConfig, AdSpaceConfiguration(adSpaceName, "test", "test-rewarded", "rewarded"),
                    CustomSegmentProperties.emptySegmentProperties
                )
            )
        }
    }

    private fun names(space: UnitySpace) = mutableListOf<String>().also { names ->
        space.onEvent(object : UnityEventsCallback {
            override fun onEvent(eventName: String) { names += eventName }
        })
    }

    @Test
    fun theHostsSpacesLoadAndShowTestAdsAndHandTheirEventNamesToTheHost() {
        val provider = provider(NativeTrackingServiceAdapter(unityTracking, GsonSerializer()))
        val banner = UnityEmbeddedSpace(provider, "banner", "top")
        val bannerEvents = names(banner)
        banner.load(properties)
        banner.show(properties)
        shadowOf(activity.mainLooper).idle()

        assertTrue(banner.isAvailable())
        assertEquals(listOf("Requested", "Loaded", "IntentionShow", "Show", "Impression"), bannerEvents)

        val rewarded = UnityFullScreenSpace(provider, "rewarded")
        val rewardedEvents = names(rewarded)
        rewarded.load(properties)
        rewarded.show(properties)
        val ad = Robolectric.buildActivity(TestActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        ad.findViewById<Button>(R.id.close_button).performClick()
        shadowOf(activity.mainLooper).idleFor(java.time.Duration.ofSeconds(1))

        // after completing, the space loads the next ad
        assertEquals(listOf("IntentionShow", "Show", "Impression", "Closed", "Completed", "Requested", "Loaded"), rewardedEvents.drop(rewardedEvents.indexOf("IntentionShow")))
        assertTrue(ad.isFinishing)
    }

    @Test
    fun adEventsReachTheHostsTrackingServiceAsNameAndJson() {
        val banner = UnityEmbeddedSpace(provider(ExternalNativeTrackingServiceAdapter(GsonSerializer(), unityTracking)), "banner", "bottom")
        banner.show(properties)
        shadowOf(activity.mainLooper).idle()

        waitUntil { tracked.any { it.first == "banner_impression" } }
        val impression = JSONObject(tracked.first { it.first == "banner_impression" }.second)
        assertEquals("banner", impression.getString("space"))
        assertEquals("lobby", impression.getString("app_placement"))
        assertEquals("test", impression.getString("mediator"))
    }
}
