/*
 * One test runs XAds as an app would. It starts StubAdBackend and points Pollfish and XTags at it.
 * It asks for a banner before init, then launches XAds.initialize on the main scope and runs the
 * looper until that finishes. It then shows the preloaded interstitial and rewarded, completes a
 * survey in the Pollfish overlay, and loads and shows a sponsored interstitial. Each ad is
 * finished through clickOnTestActivity or completeSurvey. idleUntil steps the looper, builds
 * XAdsMediationActivity whenever XAds starts it, and fails after 20 seconds.
 */
package com.drabenex.xads

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.drabenex.ads.metrics.UserProperties
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.tags.XTags
import com.drabenex.xads.banner.delivery.BannerView
import com.drabenex.xads.domain.Environment
import com.drabenex.xads.domain.ExternalTrackingService
import com.drabenex.xads.domain.TrackedEvent
import com.drabenex.xads.mediation.R
import com.drabenex.xads.mediation.domain.context.XAdsMediationActivity
import com.drabenex.xads.mediation.infrastructure.mediators.test.TestActivity
import com.pollfish.Pollfish
import com.pollfish.PollfishTest
import com.pollfish.internal.PollfishOverlayActivity
import com.pollfish.internal.presentation.web.PollfishJavascriptBridgeInterface
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.lang.ref.WeakReference
import java.time.Duration

/**
 * XAds initialized as the builder does it (XAdsInitializer: tags first, then XAds.initialize with
 * the app's settings) against the stand-in backend, whose ad manager answer for this app names the
 * test mediator's spaces. XTags and the metrics keep their first host for the life of the class
 * loader, so this test runs in a sandbox of its own (another instrumentation configuration).
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    instrumentedPackages = ["com.drabenex.xads"],
    shadows = [PollfishTest.ShadowPlayServices::class, PollfishTest.ShadowAdvertisingIdClient::class],
)
class XAdsTest {

    private val tracked = mutableListOf<TrackedEvent>()
    private val outcomes = mutableListOf<String>()
    private lateinit var host: ComponentActivity

    @Test
    fun initializedXAdsServesBannerFullscreensAndSponsoredThroughTheTestMediator() {
        val backend = StubAdBackend()
        val url = backend.start()
        try {
            // Set before anything in Pollfish reads it, so survey traffic goes to the backend.
            System.setProperty(Pollfish.HOST_PROPERTY, url)
            host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            runBlocking {
                // runBlocking completes the tag fetch before XAds.initialize starts. The lambdas
                // give user id "7" and the backend URL as host.
                XTags.init(XTags.Configuration("trivia-xads", "2.29.0", "19.60.0"), { "7" }, { url }, OkHttpClient(), host.application)
                XTags.updateTags()
            }
            // The container becomes the content view so the banner is attached to a window.
            val container = FrameLayout(host).also { host.setContentView(it) }
            // The banner is requested before initialize; it is checked after init completes.
            XAds.showBanner(XAds.ShowBannerRequest("xads_banner", container, host))

            // Launched on MainScope, so initialize runs on the main looper and advances only as
            // idleUntil idles it.
            val init = MainScope().launch {
                XAds.initialize(
                    activity = host,
                    environment = Environment.Proxy(url),
                    appId = "trivia-xads",
                    xMediatorAppKey = "trivia-xmediator-key",
                    appVersion = "2.29.0",
                    isTablet = false,
                    userId = "7",
                    normalizedUserId = "7",
                    tags = setOf("trivia"),
                    eterAgent = "trivia-agent",
                    appTrackingService = tracking,
                    notSampleableGameTrackingService = null,
                    debug = false,
                    initCallback = { outcomes += "initialized" },
                )
            }
            idleUntil { init.isCompleted }
            assertEquals(listOf("initialized"), outcomes)
            // elapsed_seconds must be a Double, not just present.
            assertTrue(tracked.any { it.name == "xads_initialized" && it.properties["elapsed_seconds"] is Double })
            assertTrue(backend.requests().any { it.path.startsWith("/games/trivia-xads/advertising/v2/") })

            // the banner shown before init is in its container, with the test mediator's view
            idleUntil { tracked.any { it.name == "banner_impression" && it.properties["space"] == "xads_banner" } }
            val banner = container.getChildAt(0) as BannerView
            assertEquals("Test banner", banner.findViewWithTag<TextView>("mediated_view")!!.text)

            // the preloaded interstitial and rewarded show with success
            idleUntil { XAds.isInterstitialWithPreloadReady("xads_interstitial") && XAds.isRewardedWithPreloadReady("xads_rewarded") }
            XAds.showInterstitial(
                XAds.ShowInterstitialRequest("xads_interstitial", WeakReference(host)),
                { outcomes += "interstitial shown" }, { outcomes += "interstitial error" }, { outcomes += "interstitial canceled" },
            )
            clickOnTestActivity(R.id.close_button)
            XAds.showRewarded(
                XAds.ShowRewardedRequest("xads_rewarded", WeakReference(host)),
                { outcomes += "rewarded shown" }, { outcomes += "rewarded error" }, { outcomes += "rewarded canceled" }, {},
            )
            clickOnTestActivity(R.id.close_button)
            // Both closed ads reported shown; no error or cancel callback ran.
            assertEquals(listOf("initialized", "interstitial shown", "rewarded shown"), outcomes)

            // the survey space (server pollfish) preloads a survey through the Pollfish mediator
            idleUntil { tracked.any { it.name == "survey_load" } }
            XAds.showSurvey(
                XAds.ShowSurveyRequest("xads_survey", WeakReference(host)),
                { outcomes += "survey shown" }, { outcomes += "survey error" }, { outcomes += "survey canceled" },
            )
            completeSurvey()
            assertEquals("survey shown", outcomes.last())

            // the sponsored interstitial tracks each event under both names
            Sponsored.loadInterstitial(Sponsored.LoadInterstitialRequest("xads_interstitial", host, success = { outcomes += "sponsored loaded" }, error = { outcomes += "sponsored load error" }))
            idleUntil { Sponsored.isInterstitialReady("xads_interstitial") }
            Sponsored.showInterstitial(Sponsored.ShowInterstitialRequest(
                "xads_interstitial", host, success = { outcomes += "sponsored shown" }, failedToShow = { outcomes += "sponsored error" }, cancel = {},
            ))
            clickOnTestActivity(R.id.close_button)
            // drop(4) skips "initialized", "interstitial shown", "rewarded shown" and "survey
            // shown", leaving only the sponsored outcomes.
            assertEquals(listOf("sponsored loaded", "sponsored shown"), outcomes.drop(4))
            val names = tracked.map { it.name }
            assertTrue("sponsored_interstitial_close" in names && "interstitial_close" in names)
        } finally {
            backend.shutdown()
        }
    }

    /**
     * Collects every tracked event and ignores user properties.
     */
    private val tracking = object : ExternalTrackingService {
        override fun setUserProperties(userProperties: UserProperties) {}
        override fun track(event: TrackedEvent) { tracked += event }
    }

    /** The test mediator's ad opens TestActivity from the ad context (the mediation activity, else the host). */
    private fun clickOnTestActivity(button: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        // Searches the mediation activity first, then the host. Started intents are drained until
        // one for TestActivity is found, and intents for other classes are dropped on the way.
        // firstNotNullOf throws if neither context started one.
        val intent = listOf(XAdsMediationActivity.getInstance(host) as Activity, host)
            .firstNotNullOf { adContext -> generateSequence { shadowOf(adContext).nextStartedActivity }
                .firstOrNull { it.component?.className == TestActivity::class.java.name } }
        // Built from the found intent, so the activity gets the extras the mediator passed.
        val testActivity = Robolectric.buildActivity(TestActivity::class.java, intent).setup().get()
        testActivity.findViewById<View>(button)!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
    }

    /** The Pollfish mediator's survey opens the overlay from the ad context; its page completes and closes it. */
    private fun completeSurvey() {
        shadowOf(Looper.getMainLooper()).idle()
        val intent = listOf(XAdsMediationActivity.getInstance(host) as Activity, host)
            .firstNotNullOf { adContext -> generateSequence { shadowOf(adContext).nextStartedActivity }
                .firstOrNull { it.component?.className == PollfishOverlayActivity::class.java.name } }
        val overlay = Robolectric.buildActivity(PollfishOverlayActivity::class.java, intent).setup().get()
        // Takes the overlay's WebView and the bridge registered on it under its name; calling
        // surveyCompleted then closePanel acts as the page would.
        val page = shadowOf(findWebView(overlay.window.decorView))
            .getJavascriptInterface(PollfishJavascriptBridgeInterface.NAME) as PollfishJavascriptBridgeInterface
        page.surveyCompleted()
        page.closePanel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
    }

    /**
     * Depth-first over children in index order; returns the first WebView found, or null if there
     * is none.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    private fun idleUntil(condition: () -> Boolean) {
        // Each round advances the main looper by 100 ms, then sleeps 10 ms of real time so
        // background work such as network calls can progress, until the condition holds or 20
        // seconds pass.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // the mediation activity XAds starts is created as the system would
            shadowOf(host).nextStartedActivity?.let { started: Intent ->
                if (started.component?.className == XAdsMediationActivity::class.java.name) {
                    Robolectric.buildActivity(XAdsMediationActivity::class.java, started).setup()
                }
            }
            Thread.sleep(10)
        }
        // Checked once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", condition())
    }
}
