/*
 * Runs one Robolectric test that points the mediation SDK at a local StubAdBackend through
 * HostSupplier, wraps one XMediatorMediatorV2 in an inline repository, and drives initialize,
 * banner, interstitial and rewarded through MediationService. The SDK answers asynchronously over
 * the network, so every step waits with waitFor, which runs the main looper and sleeps until a
 * condition holds or 15 seconds pass. Fullscreen ads are closed by dismissing the latest
 * Robolectric dialog. The backend shuts down in a finally block, so it stops even when an
 * assertion fails.
 */
package com.drabenex.xads.mediation

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import com.drabenex.stubs.backend.StubAdBackend
import com.drabenex.xads.mediation.domain.actions.GetMediatedBannerViewAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedInterstitialAction
import com.drabenex.xads.mediation.domain.actions.GetMediatedRewardedAction
import com.drabenex.xads.mediation.domain.actions.InitializeAction
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.model.MediationConfiguration
import com.drabenex.xads.mediation.domain.model.Mediator
import com.drabenex.xads.mediation.domain.repository.MediatorsRepository
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.domain.service.MediationService
import com.drabenex.xads.mediation.infrastructure.mediators.xmediator.XMediatorMediatorV2
import com.drabenex.xads.mediation.infrastructure.repository.DefaultLifecyleRepository
import com.drabenex.xads.mediation.infrastructure.service.XTagsToggleService
import com.drabenex.xmediator.core.utils.HostSupplier
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The mediation-SDK mediator, configured by name, through the mediation service and its actions
 * against the stand-in backend: it initializes the SDK, and a banner, an interstitial and a rewarded load
 * and show through it, their events reaching the listeners. Own sandbox: the SDK keeps its first
 * backend host for the process.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.drabenex.xads.mediation.infrastructure.mediators.xmediator"])
class XMediatorMediatorTest {

    /**
     * Receives the fullscreen callbacks. Banner callbacks go to bannerListener, which writes into
     * the same events list.
     */
    private val listeners = MediationEvents()
    private val events = listeners.events

    @Test
    fun bannerInterstitialAndRewardedLoadAndShowThroughTheMediationSdkMediator() {
        val backend = StubAdBackend()
        val base = backend.start()
        try {
            // Both hosts are set to the address from start() before the mediator or the SDK is
            // created.
            HostSupplier.setHosts(base, base)
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()
            val repository = object : MediatorsRepository {
                // The set passed here includes "p-1", the unit id that every configuration below
                // uses.
                private val mediators = listOf<Mediator>(
                    XMediatorMediatorV2(LifecycleService(DefaultLifecyleRepository()), host, "u-7", "app-key",
                        setOf("p-1"), true, XTagsToggleService())
                )
                override fun all() = mediators
                override fun find(name: String) = mediators.find { it.name == name }
            }
            val service = MediationService(repository)
            // Launched on MainScope, so its completion depends on waitFor running the main looper.
            val start = MainScope().launch { InitializeAction(service).execute() }
            waitFor { start.isCompleted }
            // waitFor returns silently on timeout, so this assertion is what fails when init never
            // answers.
            assertTrue("the SDK's init answered", start.isCompleted)

            val banner = GetMediatedBannerViewAction(service).execute(
                MediationConfiguration("p-1", "xmediator", emptyMap()), bannerListener, host
            )!!
            // The view is attached before load(), and the wait below targets the banner
            // impression.
            host.setContentView(banner.view)
            banner.load()
            waitFor { "banner impression" in events }
            // containsAll ignores order and extra events. The message shows the full list that
            // arrived.
            assertTrue(events.toString(), events.containsAll(listOf("banner loaded", "banner impression")))
            events.clear()

            val interstitial = GetMediatedInterstitialAction(service)(MediationConfiguration("p-1", "xmediator", emptyMap()), host)!!
            loadShowAndClose(interstitial)
            // Filters the list to the labels in shown before comparing, so other events cannot
            // break the order check.
            assertEquals(listOf("requested", "loaded", "show", "impression", "close"), events.filter { it in shown })
            events.clear()

            val rewarded = GetMediatedRewardedAction(service)(MediationConfiguration("p-1", "xmediator", emptyMap()), host)!!
            loadShowAndClose(rewarded)
            // The rewarded ad only has to reach show. Its impression and its close or cancel are
            // not asserted.
            assertTrue(events.toString(), events.containsAll(listOf("requested", "loaded", "show")))
        } finally {
            backend.shutdown()
        }
    }

    /**
     * The labels kept for the interstitial comparison, which is also the exact order expected
     * there.
     */
    private val shown = setOf("requested", "loaded", "show", "impression", "close")

    /**
     * Each wait checks for a label in the shared list, so events must be cleared between ads, or
     * an earlier loaded or show would end the wait at once.
     */
    private fun loadShowAndClose(ad: MediatedFullscreen) {
        ad.load(listeners)
        waitFor { "loaded" in events }
        ad.show(listeners)
        waitFor { "show" in events }
        (ShadowDialog.getLatestDialog() as Dialog).dismiss()
        // Dismissing the latest dialog above closes the ad, and either close or cancel ends the
        // wait.
        waitFor { "close" in events || "cancel" in events }
    }

    /**
     * Runs the main looper and then sleeps 10 ms, repeating for up to 15 seconds. It returns
     * without failing on timeout, so callers assert afterwards.
     */
    private fun waitFor(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!until() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * Records only the loaded, not-ready, impression and failed banner events and ignores the
     * other callbacks.
     */
    private val bannerListener = object : BannerEventListener {
        override fun onBannerLoaded(properties: Map<String, Any?>) { events += "banner loaded" }
        override fun onBannerNotReady(properties: Map<String, Any?>) { events += "banner not ready" }
        override fun onBannerImpression(properties: Map<String, Any?>) { events += "banner impression" }
        override fun onBannerHidden(properties: Map<String, Any?>) {}
        override fun onBannerClicked(properties: Map<String, Any?>) {}
        override fun onBannerRequested(properties: Map<String, Any?>) {}
        override fun onBannerPrebid(properties: Map<String, Any?>) {}
        override fun onBannerNetworkImpression(properties: Map<String, Any?>) {}
        override fun onBannerFailed(properties: Map<String, Any?>) { events += "banner failed" }
    }
}
