package com.drabenex.xads.mediation

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.drabenex.xads.mediation.domain.actions.GetMediatedBannerViewAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedInterstitialAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedRewardedAction
import com.drabenex.xads.mediation.domain.actions.InitializeAction
import com.drabenex.xads.mediation.domain.context.XAdsMediationActivity
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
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

    private val events = mutableListOf<String>()
    private var lastProperties: Map<String, Any?> = emptyMap()

    @Test
    fun bannerInterstitialAndRewardedLoadAndShowThroughTheDfpMediator() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val repository = object : MediatorsRepository {
            private val mediators = listOf<Mediator>(
                DfpMediatorV2(host, XTagsToggleService(), LifecycleService(DefaultLifecyleRepository()))
            )
            override fun all() = mediators
            override fun find(name: String) = mediators.find { it.name == name }
        }
        val service = MediationService(repository)
        val start = MainScope().launch { InitializeAction(service).execute() }
        idle()
        assertTrue("MobileAds.initialize answered", start.isCompleted)

        // the ad context, as XAds starts it
        XAdsMediationActivity.create(host)
        val mediationActivity = Robolectric.buildActivity(
            XAdsMediationActivity::class.java, shadowOf(host).nextStartedActivity
        ).setup().get()

        val banner = GetMediatedBannerViewAction(service).execute(MediationConfiguration("/dfp/banner", "dfp", emptyMap()), bannerListener, host)!!
        banner.load()
        host.setContentView(banner.view)
        idle()
        assertEquals("/dfp/banner", (banner.view as AdManagerAdView).adUnitId)
        assertEquals(listOf("banner requested", "banner loaded", "banner impression"), events)
        assertEquals("dfp", lastProperties["mediator"])
        assertTrue(lastProperties.keys.any { it.startsWith("waterfall") })
        events.clear()

        val interstitial = GetMediatedInterstitialAction(service)(MediationConfiguration("/dfp/interstitial", "dfp", emptyMap()), host)!!
        interstitial.load(loadListener)
        idle()
        assertTrue(interstitial.isReady())
        showAndClose(interstitial, mediationActivity, tap = false)
        assertEquals(listOf("requested", "loaded", "show", "impression", "close"), events)
        events.clear()

        val rewarded = GetMediatedRewardedAction(service)(MediationConfiguration("/dfp/rewarded", "dfp", emptyMap()), host)!!
        rewarded.load(loadListener)
        idle()
        showAndClose(rewarded, mediationActivity, tap = true)
        assertEquals(listOf("requested", "loaded", "show", "impression", "close"), events)
        events.clear()

        // closed before the reward: a cancel
        val unwatched = GetMediatedRewardedAction(service)(MediationConfiguration("/dfp/rewarded", "dfp", emptyMap()), host)!!
        unwatched.load(loadListener)
        idle()
        showAndClose(unwatched, mediationActivity, tap = false)
        assertEquals(listOf("requested", "loaded", "show", "impression", "cancel"), events)
    }

    /** Shows the ad, which opens the stand-in's AdActivity from the ad context, and closes it. */
    private fun showAndClose(ad: MediatedFullscreen, adContext: Activity, tap: Boolean) {
        ad.show(showListener)
        val screen = Robolectric.buildActivity(AdActivity::class.java, shadowOf(adContext).nextStartedActivity).setup()
        idle()
        if (tap) (screen.get().window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content)!!.getChildAt(0) as TextView).performClick()
        else screen.get().finish()
        screen.pause().stop().destroy()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val bannerListener = object : BannerEventListener {
        private fun on(event: String, properties: Map<String, Any?>) {
            events += event
            lastProperties = properties
        }
        override fun onBannerLoaded(properties: Map<String, Any?>) = on("banner loaded", properties)
        override fun onBannerNotReady(properties: Map<String, Any?>) = on("banner not ready", properties)
        override fun onBannerImpression(properties: Map<String, Any?>) = on("banner impression", properties)
        override fun onBannerHidden(properties: Map<String, Any?>) = on("banner hidden", properties)
        override fun onBannerClicked(properties: Map<String, Any?>) = on("banner clicked", properties)
        override fun onBannerRequested(properties: Map<String, Any?>) = on("banner requested", properties)
        override fun onBannerPrebid(properties: Map<String, Any?>) = on("banner prebid", properties)
        override fun onBannerNetworkImpression(properties: Map<String, Any?>) = on("banner network impression", properties)
        override fun onBannerFailed(properties: Map<String, Any?>) = on("banner failed", properties)
    }

    private val loadListener = object : FullscreenLoadEventListener {
        override fun onLoaded(properties: Map<String, Any?>) { events += "loaded" }
        override fun onFailedToLoad(properties: Map<String, Any?>) { events += "failed to load" }
        override fun onRequested(properties: Map<String, Any?>) { events += "requested" }
        override fun onPrebid(properties: Map<String, Any?>) { events += "prebid" }
    }

    private val showListener = object : FullscreenShowEventListener {
        override fun onShow(properties: Map<String, Any?>) { events += "show" }
        override fun onFailedToShow(properties: Map<String, Any?>) { events += "failed to show" }
        override fun onImpression(properties: Map<String, Any?>) { events += "impression" }
        override fun onClicked(properties: Map<String, Any?>) { events += "clicked" }
        override fun onClose(properties: Map<String, Any?>) { events += "close" }
        override fun onCancel(properties: Map<String, Any?>) { events += "cancel" }
    }
}
