/*
 * Runs one Robolectric test that puts a single DfpMediatorV2 into an inline MediatorsRepository,
 * hands it to MediationService, and drives the initialize, banner, interstitial and rewarded
 * actions against it. One MediationEvents instance collects every callback, and the test clears
 * its list after each ad so that each sequence is asserted on its own. Queued main-looper work
 * runs only when idle() drains the looper, so every load or show is followed by idle() before its
 * assertions. The XAdsMediationActivity must be built before any fullscreen ad, because
 * showAndClose reads the next activity started from it.
 */
package com.drabenex.xads.mediation

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.drabenex.xads.mediation.domain.actions.GetMediatedBannerViewAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedInterstitialAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedRewardedAction
import com.drabenex.xads.mediation.domain.actions.InitializeAction
import com.drabenex.xads.mediation.domain.context.XAdsMediationActivity
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.model.MediationConfiguration
import com.drabenex.xads.mediation.domain.model.Mediator
import com.drabenex.xads.mediation.domain.repository.MediatorsRepository
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.domain.service.MediationService
import com.drabenex.xads.mediation.infrastructure.mediators.dfp.DfpMediatorV2
import com.drabenex.xads.mediation.infrastructure.repository.DefaultLifecyleRepository
import com.drabenex.xads.mediation.infrastructure.service.XTagsToggleService
import com.google.android.gms.ads.AdActivity
import com.google.android.gms.ads.admanager.AdManagerAdView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The DFP mediator, configured by name, through the mediation service and its actions: the Google
 * Mobile Ads stand-in initializes, and a banner, an interstitial and a rewarded load and show through it, their events
 * reaching the listeners with the parsed waterfall.
 */
@RunWith(RobolectricTestRunner::class)
class DfpMediatorTest {

    /**
     * Shared by every ad in the test. The list is aliased below, so assertions and clear() act on
     * the same list the listeners append to.
     */
    private val listeners = MediationEvents()
    private val events = listeners.events

    @Test
    fun bannerInterstitialAndRewardedLoadAndShowThroughTheDfpMediator() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The repository holds only the DFP mediator. find matches on Mediator.name, so a
        // configuration naming "dfp" resolves to it and any other name gives null.
        val repository = object : MediatorsRepository {
            private val mediators = listOf<Mediator>(
                DfpMediatorV2(host, XTagsToggleService(), LifecycleService(DefaultLifecyleRepository()))
            )
            override fun all() = mediators
            override fun find(name: String) = mediators.find { it.name == name }
        }
        val service = MediationService(repository)
        // Launched on MainScope, so the initialize coroutine runs on the main looper and completes
        // only once idle() below drains the queued work.
        val start = MainScope().launch { InitializeAction(service).execute() }
        idle()
        assertTrue("MobileAds.initialize answered", start.isCompleted)

        // the ad context, as XAds starts it
        XAdsMediationActivity.create(host)
        // The intent that XAdsMediationActivity.create recorded on the host is built into a live
        // activity here. showAndClose later reads the ad screens started from this instance.
        val mediationActivity = Robolectric.buildActivity(
            XAdsMediationActivity::class.java, shadowOf(host).nextStartedActivity
        ).setup().get()

        // The configuration names unit "/dfp/banner" and mediator "dfp". The !! fails the test if
        // the action returns null.
        val banner = GetMediatedBannerViewAction(service).execute(MediationConfiguration("/dfp/banner", "dfp", emptyMap()), listeners, host)!!
        banner.load()
        host.setContentView(banner.view)
        idle()
        // The banner view is an AdManagerAdView that carries the configured unit id unchanged.
        assertEquals("/dfp/banner", (banner.view as AdManagerAdView).adUnitId)
        assertEquals(listOf("banner requested", "banner loaded", "banner impression"), events)
        assertEquals("dfp", listeners.bannerProperties["mediator"])
        // Checks only that some property key begins with "waterfall", not its value.
        assertTrue(listeners.bannerProperties.keys.any { it.startsWith("waterfall") })
        // Cleared so that the interstitial's sequence is asserted on its own.
        events.clear()

        val interstitial = GetMediatedInterstitialAction(service)(MediationConfiguration("/dfp/interstitial", "dfp", emptyMap()), host)!!
        interstitial.load(listeners)
        idle()
        assertTrue(interstitial.isReady())
        // tap = false finishes the ad screen instead of clicking it. For an interstitial this ends
        // the sequence in close.
        showAndClose(interstitial, mediationActivity, tap = false)
        assertEquals(listOf("requested", "loaded", "show", "impression", "close"), events)
        events.clear()

        val rewarded = GetMediatedRewardedAction(service)(MediationConfiguration("/dfp/rewarded", "dfp", emptyMap()), host)!!
        rewarded.load(listeners)
        idle()
        // tap = true clicks the ad screen's text view, and the expected sequence then ends in
        // close.
        showAndClose(rewarded, mediationActivity, tap = true)
        assertEquals(listOf("requested", "loaded", "show", "impression", "close"), events)
        events.clear()

        // closed before the reward: a cancel
        val unwatched = GetMediatedRewardedAction(service)(MediationConfiguration("/dfp/rewarded", "dfp", emptyMap()), host)!!
        unwatched.load(listeners)
        idle()
        showAndClose(unwatched, mediationActivity, tap = false)
        // The same flow as the rewarded ad above, but without the tap, so the sequence ends in
        // cancel instead of close.
        assertEquals(listOf("requested", "loaded", "show", "impression", "cancel"), events)
    }

    /** Shows the ad, which opens the stand-in's AdActivity from the ad context, and closes it. */
    private fun showAndClose(ad: MediatedFullscreen, adContext: Activity, tap: Boolean) {
        // show() must come first, because the ad screen's intent is only queued on the ad context
        // after it.
        ad.show(listeners)
        val screen = Robolectric.buildActivity(AdActivity::class.java, shadowOf(adContext).nextStartedActivity).setup()
        idle()
        // Casts the first child of the content view to TextView. The cast throws if the ad screen
        // lays out anything else first.
        if (tap) (screen.get().window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView).performClick()
        else screen.get().finish()
        // Runs the screen through pause, stop and destroy, then idles, so callbacks posted during
        // teardown arrive before the caller asserts.
        screen.pause().stop().destroy()
        idle()
    }

    /**
     * Runs the tasks currently due on the paused main looper. It does not advance the looper
     * clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
