/*
 * Robolectric tests of AdmobServerSupport inside the ads module. A banner space attaches an AdView
 * and tracks its load and impression with network details. An interstitial and a rewarded space go
 * through request, load, show, impression and close on AdActivity. A failed load is tracked with
 * its error. The @Before step starts the ad manager, builds a module whose only server is AdMob
 * and idles the main looper so initialization can finish before each test.
 */
package com.drabenex.ads.google.admob

import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.app.ComponentActivity
import com.drabenex.ads.AdManagerAPI
import com.drabenex.ads.AdsTestBackend
import com.drabenex.ads.RecordingTrackingService
import com.drabenex.ads.adsModule
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.StandInAds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdmobServerSupportTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val tracking = RecordingTrackingService()
    /**
     * Adapter initialization is disabled, and the trailing lambda does nothing.
     */
    private val admob = AdmobServerSupport(tracking, debug = false, disableAdapterInitialization = true) { }
    private lateinit var spaces: AdProvider

    @Before
    fun configure() = runBlocking {
        AdsTestBackend.initAdManager(activity.application)
        AdManagerAPI.start()
        spaces = adsModule(activity, tracking, admob).adProvider
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun tracked() = tracking.events.map { it.name }

    @Test
    fun anAdmobBannerSpaceAttachesThePlaceholderBannerAndTracksItsLoadAndImpression() {
        val container = FrameLayout(activity)
        activity.setContentView(container)

        spaces.embedded(EmbeddedAdTargetConfig(activity, container, lifecycleOwner = activity), "admob_banner").show()
        idle()

        assertTrue(admob.isReady())
        // The AdView sits one level down, inside a FrameLayout that is the container's first
        // child.
        val banner = (container.getChildAt(0) as FrameLayout).getChildAt(0) as AdView
        // The unit id comes from the backend's admob_banner space.
        assertEquals("stub-admob-banner", banner.adUnitId)
        assertEquals(1, banner.childCount)
        assertEquals(listOf("banner_intention_show", "banner_request", "banner_load", "banner_show", "banner_impression"), tracked())
        val load = tracking.events[2].properties
        assertEquals("admob", load["mediator"])
        assertEquals("AdMob", load["network"])
        // The load event names the network and the adapter class that served it.
        assertEquals("com.google.ads.mediation.admob.AdMobAdapter", load["network_classname"])
    }

    @Test
    fun anInterstitialAndARewardedSpaceLoadShowReportTheRewardAndClose() {
        // the ads show on the leak activity, started and finished once
        AdMobLeakActivity.create(activity, tracking)
        // create started the leak activity; building it from that intent runs it, and it finishes
        // itself during setup.
        val leak = Robolectric.buildActivity(AdMobLeakActivity::class.java, nextStartedActivity()).setup().get()
        assertTrue(leak.isFinishing)

        for (name in listOf("admob_interstitial", "rewarded")) {
            // The rewarded space is served by AdMob too, per the backend configuration.
            val space = spaces.fullscreen(FullscreenAdTargetConfig(activity, lifecycleOwner = activity), name)
            space.preload()
            idle()
            space.show()
            // the placeholder ad: a tap watches it to the end and closes it
            val ad = Robolectric.buildActivity(AdActivity::class.java, nextStartedActivity()).setup()
            ad.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).performClick()
            // Destroying the ad activity and idling lets the close reach the space before the next
            // round.
            ad.destroy()
            idle()
        }

        // "close" is the completion, which a rewarded ad reaches only with its reward (else "cancel");
        // the cached space then loads the next ad
        val events = listOf("request", "load", "intention_show", "show", "impression", "close", "request", "load")
        assertEquals(
            listOf("interstitial", "rewarded").flatMap { type -> events.map { "${type}_$it" } },
            tracked().filterNot { it.contains("status") }
        )
        // The leak activity's fallback must not have been tracked.
        assertTrue(tracked().none { it == "tec_admob_leak_fallback" })
    }

    @Test
    fun aFailedLoadIsTrackedWithItsErrorAndShowsNothing() {
        // The next load fails with the message No fill.
        StandInAds.failNextLoad(3, "No fill")
        val space = spaces.fullscreen(FullscreenAdTargetConfig(activity, lifecycleOwner = activity), "rewarded")

        space.preload()
        idle()
        // show runs right after the failed load, with no ad available.
        space.show()

        // the failed show makes the cached space request again
        assertEquals(
            listOf("rewarded_request", "rewarded_fail_to_load", "rewarded_intention_show", "rewarded_not_available", "rewarded_request"),
            tracked().filterNot { it.contains("status") }
        )
        val failure = tracking.events.first { it.name == "rewarded_fail_to_load" }.properties
        // No fill becomes no_fill, and the waterfall entry puts the network name in front:
        // AdMob_no_fill.
        assertEquals("no_fill", failure["error"])
        assertEquals(listOf("AdMob_no_fill"), failure["waterfall_network_error"])
    }

    /**
     * Robolectric's shadow application returns, and removes, the next started intent.
     */
    private fun nextStartedActivity() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
