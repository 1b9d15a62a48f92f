/*
 * Tries to show a preloaded rewarded ad. It tracks the intention, reads the state of the Rewarded
 * slot from PreloadService, and either shows the ready ad through a view model built by the
 * factory or tracks the reason it could not. In most failure states the listener gets
 * onFailedToShow.
 */
package com.drabenex.xads.fullscreen.domain.action

import androidx.lifecycle.LifecycleOwner

import com.drabenex.xads.fullscreen.domain.model.TrackingEvent
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.PreloadResult
import com.drabenex.xads.preloader.domain.services.PreloadService

internal class ShowRewardedAction(
    private val preloadService: PreloadService,
    private val trackEventAction: TrackEventAction,
    private val viewModelFactory: FullscreenViewModelFactory = DefaultFullscreenViewModelFactory()
) {

    operator fun invoke(
        rewardShowListener: ShowFullscreenListener,
        lifecycleOwner: LifecycleOwner
    ) {
        trackEventAction.execute(TrackingEvent.IntentionShow())
        // Five outcomes: Ready shows the ad; NotRequested, NotReady and NotAvailable each track
        // their own event and then fail the listener; Presenting only tracks AlreadyShowing and
        // leaves the listener uncalled.
        when(val readyResult = preloadService.getPreloadAd(AdType.Rewarded)) {
            is PreloadResult.NotRequested -> {
                trackResult(rewardShowListener, TrackingEvent.NotRequested())
            }
            is PreloadResult.NotReady -> trackResult(rewardShowListener, TrackingEvent.NotReady())
            is PreloadResult.Ready -> showAd(readyResult, rewardShowListener, lifecycleOwner)
            is PreloadResult.NotAvailable -> trackResult(rewardShowListener, TrackingEvent.NotAvailable())
            is PreloadResult.Presenting -> trackEventAction.execute(TrackingEvent.AlreadyShowing())
        }
    }

    private fun showAd(
        readyResult: PreloadResult.Ready,
        rewardShowListener: ShowFullscreenListener,
        lifecycleOwner: LifecycleOwner
    ) = viewModelFactory.create(
        trackEventAction = trackEventAction,
        ad = readyResult.ad
    ).show(rewardShowListener, lifecycleOwner)

    /**
     * Tracks the reason first, then tells the listener that showing failed.
     */
    private fun trackResult(rewardShowListener: ShowFullscreenListener, eventResult: TrackingEvent) {
        trackEventAction.execute(eventResult)
        rewardShowListener.onFailedToShow()
    }

}
