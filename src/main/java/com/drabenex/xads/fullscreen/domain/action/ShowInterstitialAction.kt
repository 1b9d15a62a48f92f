/*
 * Tries to show a preloaded interstitial. It tracks the intention, asks PreloadService for the
 * state of the interstitial slot, and then either hands the ready ad to a new FullscreenViewModel
 * from the factory or tracks why the ad could not be shown. Failures are reported to the listener
 * through onFailedToShow.
 */
package com.drabenex.xads.fullscreen.domain.action

import androidx.lifecycle.LifecycleOwner

import com.drabenex.xads.fullscreen.domain.model.TrackingEvent
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.PreloadResult
import com.drabenex.xads.preloader.domain.services.PreloadService

internal class ShowInterstitialAction(
    private val preloadService: PreloadService,
    private val trackEventAction: TrackEventAction,
    private val viewModelFactory: FullscreenViewModelFactory = DefaultFullscreenViewModelFactory(),
) {

    operator fun invoke(
        interstitialShowListener: ShowFullscreenListener,
        lifecycleOwner: LifecycleOwner
    ) {
        // Tracked before the lookup, so every attempt is counted, including ones that then fail.
        trackEventAction.execute(TrackingEvent.IntentionShow())
        // Presenting only tracks AlreadyShowing and never calls onFailedToShow, so the listener
        // hears nothing in that case; the other three states that are not ready all report
        // failure.
        when(val readyResult = preloadService.getPreloadAd(AdType.Interstitial)) {
            is PreloadResult.NotRequested -> {
                trackResult(interstitialShowListener, TrackingEvent.NotRequested())
            }
            is PreloadResult.NotReady -> trackResult(interstitialShowListener, TrackingEvent.NotReady())
            is PreloadResult.Ready -> showAd(readyResult, interstitialShowListener, lifecycleOwner)
            is PreloadResult.NotAvailable -> trackResult(interstitialShowListener, TrackingEvent.NotAvailable())
            is PreloadResult.Presenting -> trackEventAction.execute(TrackingEvent.AlreadyShowing())
        }
    }

    private fun showAd(
        readyResult: PreloadResult.Ready,
        interstitialShowListener: ShowFullscreenListener,
        lifecycleOwner: LifecycleOwner
    ) = viewModelFactory.create(
        trackEventAction = trackEventAction,
        ad = readyResult.ad
    ).show(interstitialShowListener, lifecycleOwner)

    private fun trackResult(rewardShowListener: ShowFullscreenListener, eventResult: TrackingEvent) {
        trackEventAction.execute(eventResult)
        rewardShowListener.onFailedToShow()
    }
}
