/*
 * Runs three ad flows end to end under Robolectric, with TestMediator as the only mediator in the
 * MediationService. setUp sends every TrackerAPI event into a list. It also starts
 * XAdsMediationActivity from a host activity, so ads have a mediation context. Each test builds
 * its flow's services by hand, loads, then shows. It completes the shown ad by clicking a button
 * on the TestActivity the mediator started (clickOnTestActivity). It then checks listener outcomes
 * and tracked events. idle runs the main looper between steps so posted callbacks take effect.
 */
package com.drabenex.xads

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import com.drabenex.ads.AdManagerAPI
import com.drabenex.tracker.TrackerAPI
import com.drabenex.tracker.domain.model.TrackedEvent
import com.drabenex.tracker.domain.services.TrackingService
import com.drabenex.xads.banner.delivery.BannerView
import com.drabenex.xads.banner.delivery.BannerViewModel
import com.drabenex.xads.banner.domain.actions.LoadBannerViewAction
import com.drabenex.xads.banner.domain.actions.LoadNewBannerViewAction
import com.drabenex.xads.banner.domain.actions.ShowBannerAction
import com.drabenex.xads.banner.infrastructure.AdManagerConfigurationService
import com.drabenex.xads.banner.infrastructure.DefaultBannerViewRepository
import com.drabenex.xads.banner.infrastructure.XTagsToggleService
import com.drabenex.xads.fullscreen.domain.action.IsFullscreenReadyAction
import com.drabenex.xads.fullscreen.domain.action.ShowFullscreenListener
import com.drabenex.xads.fullscreen.domain.action.ShowInterstitialAction
import com.drabenex.xads.fullscreen.domain.action.ShowRewardedAction
import com.drabenex.xads.mediation.R
import com.drabenex.xads.mediation.domain.actions.GetMediatedBannerViewAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedInterstitialAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedRewardedAction
import com.drabenex.xads.mediation.domain.context.MediationContextResolver
import com.drabenex.xads.mediation.domain.context.XAdsMediationActivity
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediationConfiguration
import com.drabenex.xads.mediation.domain.model.Mediator
import com.drabenex.xads.mediation.domain.repository.MediatorsRepository
import com.drabenex.xads.mediation.domain.service.MediationService
import com.drabenex.xads.mediation.infrastructure.mediators.test.TestMediator
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.model.PreloadConfiguration
import com.drabenex.xads.preloader.domain.model.PreloadConfigurations
import com.drabenex.xads.preloader.domain.services.DefaultPreloadService
import com.drabenex.xads.preloader.domain.services.MediatorService
import com.drabenex.xads.preloader.domain.services.RetryService
import com.drabenex.xads.preloader.infrastructure.AppVisibilityState
import com.drabenex.xads.preloader.infrastructure.services.FullscreenAd
import com.drabenex.xads.preloader.infrastructure.services.PreloaderRepository
import com.drabenex.xads.sponsored.domain.action.IsInterstitialReadyAction
import com.drabenex.xads.sponsored.domain.action.LoadFullscreenListener
import com.drabenex.xads.sponsored.domain.action.LoadInterstitialAction
import com.drabenex.xads.sponsored.domain.model.FullscreenViewModel
import com.drabenex.xads.sponsored.domain.model.InterstitialViewModel
import com.drabenex.xads.sponsored.domain.repository.FullscreenRepository
import com.drabenex.xads.sponsored.infrastructure.AdManagerInterstitialConfigurationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import com.drabenex.xads.banner.domain.actions.TrackEventAction as BannerTrackEventAction
import com.drabenex.xads.banner.domain.services.BannerViewFactory as BannerViewFactoryService
import com.drabenex.xads.banner.domain.services.MediatorService as BannerMediatorService
import com.drabenex.xads.banner.infrastructure.tracking.XAdsTrackingService as BannerTracking
import com.drabenex.xads.fullscreen.domain.action.TrackEventAction as FullscreenTrackEventAction
import com.drabenex.xads.fullscreen.infrastructure.XAdsTrackingService as FullscreenTracking
import com.drabenex.xads.preloader.domain.action.TrackEventAction as PreloaderTrackEventAction
import com.drabenex.xads.preloader.infrastructure.XAdsTrackingService as PreloaderTracking
import com.drabenex.xads.sponsored.domain.action.ShowFullscreenListener as SponsoredShowListener
import com.drabenex.xads.sponsored.domain.action.ShowInterstitialAction as SponsoredShowInterstitialAction
import com.drabenex.xads.sponsored.domain.action.TrackEventAction as SponsoredTrackEventAction
import com.drabenex.xads.sponsored.domain.service.MediationService as SponsoredMediationService
import com.drabenex.xads.sponsored.infrastructure.XAdsTrackingService as SponsoredTracking

/**
 * Preloader with fullscreen show, banner and sponsored interstitial, driven by the test mediator
 * through a mediation service of the test's own. The objects marked "as the DI joins it" below do
 * what the mediation adapters of PreloaderDI, BannerDI and SponsoredDI do over MediationAPI
 * (XAdsTest goes through those).
 */
@RunWith(RobolectricTestRunner::class)
class XAdsFlowsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so this list and outcomes start empty every time.
     */
    private val tracked = mutableListOf<TrackedEvent>()
    private val outcomes = mutableListOf<String>()
    /**
     * find matches by name, so configurations naming "test" resolve to TestMediator and any other
     * name gets null.
     */
    private val mediation = MediationService(object : MediatorsRepository {
        private val mediators = listOf<Mediator>(TestMediator())
        override fun all() = mediators
        override fun find(name: String) = mediators.find { it.name == name }
    })
    private lateinit var host: ComponentActivity

    @Before
    fun setUp() {
        TrackerAPI.init(object : TrackingService {
            override fun track(event: TrackedEvent) { tracked += event }
        })
        host = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Robolectric records a started activity instead of launching it, so the mediation
        // activity is built here from the intent the host started.
        XAdsMediationActivity.create(host)
        Robolectric.buildActivity(XAdsMediationActivity::class.java, shadowOf(host).nextStartedActivity).setup()
    }

    @Test
    fun preloaderKeepsThreeAdsPerTypeAndShowsTheBestThenReloads() {
        // as PreloaderDI joins it (PreloaderMediatorService)
        val preloaderMediator = object : MediatorService {
            // Maps the preload configuration to a MediationConfiguration with no prebid keys.
            // Rewarded uses the rewarded action and every other type the interstitial one. A null
            // mediated ad yields null instead of a FullscreenAd.
            override fun getMediatedAd(configuration: PreloadConfiguration) =
                MediationConfiguration(configuration.adUnit, configuration.mediator, emptyMap()).let {
                    when (configuration.adType) {
                        AdType.Rewarded -> GetMediatedRewardedAction(mediation)(it, app)
                        else -> GetMediatedInterstitialAction(mediation)(it, app)
                    }
                }?.let { FullscreenAd(it, configuration, PreloaderTrackEventAction(PreloaderTracking())) }
        }
        val repository = PreloaderRepository()
        val preload = DefaultPreloadService(preloaderMediator, repository, RetryService(AppVisibilityState(host)))
        // Four interstitial configurations, inter-1 to inter-4, plus one rewarded: a set of five.
        preload.preloadAds(PreloadConfigurations(
            (1..4).map { PreloadConfiguration(AdType.Interstitial, "test", "inter-$it") }.toSet() +
                PreloadConfiguration(AdType.Rewarded, "test", "rewarded-1")
        ))
        idle()
        // Four interstitials were configured but three are available, matching the three
        // interstitial_load events checked next.
        assertEquals(3, repository.availableAdsCount(AdType.Interstitial))
        assertEquals(1, repository.availableAdsCount(AdType.Rewarded))
        // the fourth is not loaded while three are kept
        assertEquals(3, tracked.count { it.name == "interstitial_load" })

        val rewardedTracking = FullscreenTrackEventAction(FullscreenTracking("reward-space", null, "rewarded"))
        // True because the one rewarded ad has loaded.
        assertTrue(IsFullscreenReadyAction(AdType.Rewarded, repository, rewardedTracking)())

        // Cleared so the assertions below see only events from the show phase.
        tracked.clear()
        // The close button on the shown TestActivity produces "success"; the skip button on the
        // rewarded one produces "canceled".
        ShowInterstitialAction(preload, FullscreenTrackEventAction(FullscreenTracking("inter-space", null, "interstitial")))(
            showListener, host
        )
        clickOnTestActivity(R.id.close_button)
        ShowRewardedAction(preload, rewardedTracking)(showListener, host)
        clickOnTestActivity(R.id.skip_button)

        assertEquals(listOf("success", "canceled"), outcomes)
        val names = tracked.map { it.name }
        assertTrue(names.containsAll(listOf("interstitial_intention_show", "interstitial_impression", "interstitial_close", "rewarded_cancel")))
        // The close event carries the space of the show's tracking action, not a preload
        // configuration's ad unit.
        assertEquals("inter-space", tracked.first { it.name == "interstitial_close" }.properties["space"])
        // the consumed ads were reloaded: three interstitials and the rewarded again
        assertEquals(3, repository.availableAdsCount(AdType.Interstitial))
        assertEquals(1, repository.availableAdsCount(AdType.Rewarded))
    }

    @Test
    fun bannerLoadedBeforeShowAppearsInItsContainer() {
        // Names the ad unit and the test mediator for banner-space; this flow resolves the space
        // through this map.
        AdManagerAPI.bannerConfiguration = mapOf("banner-space" to AdManagerAPI.AdConfiguration("banner-unit", "test", emptyMap()))
        val configurations = AdManagerConfigurationService()
        // as BannerDI joins it (XAdsMediatorService, DefaultBannerViewFactory)
        val mediator = object : BannerMediatorService {
            override fun getMediatedBannerView(
                adUnit: String, bannerEventListener: BannerEventListener, mediator: String,
                prebidKeys: Map<String, String>, context: android.content.Context
            ) = GetMediatedBannerViewAction(mediation)
                .execute(MediationConfiguration(adUnit, mediator, prebidKeys), bannerEventListener, context)!!
        }
        val factory = object : BannerViewFactoryService {
            // Each call builds a BannerView with its own view model and a tracking action for that
            // space.
            override fun create(spaceName: String, context: android.content.Context, extraProperties: Map<String, Any>?) =
                BannerView(context, BannerViewModel(
                    LoadBannerViewAction(configurations, mediator), spaceName,
                    BannerTrackEventAction(BannerTracking(spaceName, extraProperties))
                ))
        }
        val repository = DefaultBannerViewRepository()
        val container = FrameLayout(host)

        // Loading comes before showing, as the test name requires; the show then places the banner
        // in the same container.
        LoadNewBannerViewAction(repository, MediationContextResolver(), configurations, factory).execute("banner-space", container)
        ShowBannerAction(
            repository, configurations, factory,
            BannerTrackEventAction(BannerTracking("banner-space")), null, XTagsToggleService()
        ).execute("banner-space", container, host)
        idle()

        val bannerView = container.getChildAt(0) as BannerView
        // Exactly one child, so the show placed the loaded banner without adding a second view.
        assertEquals(1, container.childCount)
        val mediated = bannerView.findViewWithTag<TextView>("mediated_view")!!
        assertEquals("Test banner", mediated.text)
        // The test mediator's view is visible and the placeholder is gone once the banner has
        // loaded.
        assertEquals(View.VISIBLE, mediated.visibility)
        assertEquals(View.GONE, bannerView.findViewById<View>(com.drabenex.xads.banner.R.id.banner_placeholder)!!.visibility)
        val names = tracked.map { it.name }
        assertTrue(names.containsAll(listOf("banner_intention_show", "banner_request", "banner_load", "banner_impression")))
        assertEquals("banner-space", tracked.first { it.name == "banner_load" }.properties["space"])
    }

    @Test
    fun sponsoredInterstitialTracksEachEventUnderBothNames() {
        AdManagerAPI.interstitialConfiguration = mapOf("sponsored-space" to AdManagerAPI.AdConfiguration("sponsored-unit", "test", emptyMap()))
        // One tracking action is shared by the view model and the show action, so both track under
        // the same space.
        val tracking = SponsoredTrackEventAction(SponsoredTracking("sponsored-space", null, "interstitial"))
        // as SponsoredDI joins it (its fullscreen repository and XAdsMediationService)
        val repository = object : FullscreenRepository {
            // Models are keyed by ad unit alone, so every key with the same ad unit shares one
            // model.
            private val models = mutableMapOf<String, FullscreenViewModel>()
            override fun getByKey(fullscreenKey: FullscreenRepository.FullscreenKey) = models[fullscreenKey.fullscreenConfiguration.adUnit]
            override fun saveByKey(fullscreenKey: FullscreenRepository.FullscreenKey, fullscreen: FullscreenViewModel) {
                models[fullscreenKey.fullscreenConfiguration.adUnit] = fullscreen
            }
        }
        val sponsoredMediation = object : SponsoredMediationService {
            override fun getInterstitial(adUnit: String, mediator: String, activity: Activity, spaceName: String, extraProperties: Map<String, Any>?) =
                GetMediatedInterstitialAction(mediation)(MediationConfiguration(adUnit, mediator, emptyMap()), activity)
                    ?.let { InterstitialViewModel(it, tracking) }
            override fun getMediatedBannerView(
                adUnit: String, bannerEventListener: BannerEventListener, mediator: String,
                prebidKeys: Map<String, String>, context: android.content.Context
            ) = GetMediatedBannerViewAction(mediation).execute(MediationConfiguration(adUnit, mediator, prebidKeys), bannerEventListener, context)
        }

        // Load success appends "loaded" and failure appends "load error", so outcomes shows which
        // path ran.
        LoadInterstitialAction(AdManagerInterstitialConfigurationService(), sponsoredMediation, repository)
            .execute("sponsored-space", host, object : LoadFullscreenListener {
                override fun onSuccess() { outcomes += "loaded" }
                override fun onError() { outcomes += "load error" }
            })
        idle()
        // Ready only after the load has completed, which idle() allowed.
        assertTrue(IsInterstitialReadyAction(repository, AdManagerInterstitialConfigurationService()).execute("sponsored-space"))
        SponsoredShowInterstitialAction(repository, tracking, AdManagerInterstitialConfigurationService())(
            "sponsored-space",
            object : SponsoredShowListener {
                override fun onSuccess() { outcomes += "success" }
                override fun onFailedToShow() { outcomes += "failed" }
                override fun onCanceled() { outcomes += "canceled" }
            },
            host
        )
        clickOnTestActivity(R.id.close_button)
        idle()

        // Loading succeeded, and the close click ended the show with success, not cancel or
        // failure.
        assertEquals(listOf("loaded", "success"), outcomes)
        val names = tracked.map { it.name }
        // Each of the four suffixes must appear under both prefixes; the suffix is the failure
        // message.
        for (event in listOf("load", "intention_show", "impression", "close")) {
            assertTrue(event, "interstitial_$event" in names && "sponsored_interstitial_$event" in names)
        }
        // The two names of the close event carry identical properties.
        assertEquals(
            tracked.first { it.name == "interstitial_close" }.properties,
            tracked.first { it.name == "sponsored_interstitial_close" }.properties
        )
    }

    /**
     * Shared by the interstitial and rewarded shows of the first test; properties are initialized
     * at construction, before any test method runs.
     */
    private val showListener = object : ShowFullscreenListener {
        override fun onSuccess() { outcomes += "success" }
        override fun onFailedToShow() { outcomes += "failed" }
        override fun onCanceled() { outcomes += "canceled" }
    }

    /** The test mediator's ad is TestActivity, started from the mediation activity: click one of its buttons. */
    private fun clickOnTestActivity(button: Int) {
        // Reads the next intent started from the mediation activity; this fails if it started
        // nothing.
        val intent = shadowOf(XAdsMediationActivity.getInstance(app) as Activity).nextStartedActivity
        // The activity class comes from the intent's component, so whatever class the mediator
        // started is built.
        val testActivity = Robolectric.buildActivity(
            Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent
        ).setup().get()
        // The click's callbacks are posted, so idle follows before outcomes are checked.
        testActivity.findViewById<View>(button)!!.performClick()
        idle()
    }

    /**
     * Advances the paused main looper's clock by one second, running tasks posted with delays up
     * to that point.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
}
