/*
 * Tries to show a preloaded survey. It tracks the intention, reads the state of the Survey slot
 * from PreloadService, and either displays the ready ad through a FullscreenViewModel or tracks
 * the reason it could not. Failure states call onFailedToShow on the listener, except when an ad
 * is already presenting.
 */
package com.drabenex.xads.fullscreen.domain.action

import androidx.lifecycle.LifecycleOwner

import com.drabenex.xads.fullscreen.domain.model.TrackingEvent
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.PreloadResult
import com.drabenex.xads.preloader.domain.services.PreloadService

internal class ShowSurveyAction (
    private val preloadService: PreloadService,
    private val trackEventAction: TrackEventAction,
    private val viewModelFactory: FullscreenViewModelFactory = DefaultFullscreenViewModelFactory()
) {

    operator fun invoke(
        surveyShowListener: ShowFullscreenListener,
        lifecycleOwner: LifecycleOwner
    ) {
        trackEventAction.execute(TrackingEvent.IntentionShow())
        // Presenting tracks AlreadyShowing without any listener callback, unlike the three failure
        // states, which also call onFailedToShow.
        when(val readyResult = preloadService.getPreloadAd(AdType.Survey)) {
            is PreloadResult.NotRequested -> {
                trackResult(surveyShowListener, TrackingEvent.NotRequested())
            }
            is PreloadResult.NotReady -> trackResult(surveyShowListener, TrackingEvent.NotReady())
            is PreloadResult.Ready -> showAd(readyResult, surveyShowListener, lifecycleOwner)
            is PreloadResult.NotAvailable -> trackResult(surveyShowListener, TrackingEvent.NotAvailable())
            is PreloadResult.Presenting -> trackEventAction.execute(TrackingEvent.AlreadyShowing())
        }
    }

    /**
     * A new view model is built for each shown ad, sharing this action's tracker so that events
     * during the show carry the survey space and label.
     */
    private fun showAd(
        readyResult: PreloadResult.Ready,
        surveyShowListener: ShowFullscreenListener,
        lifecycleOwner: LifecycleOwner
    ) = viewModelFactory.create(
        trackEventAction = trackEventAction,
        ad = readyResult.ad
    ).show(surveyShowListener, lifecycleOwner)


    /**
     * The tracking event goes out before the listener is told of the failure.
     */
    private fun trackResult(surveyShowListener: ShowFullscreenListener, eventResult: TrackingEvent) {
        trackEventAction.execute(eventResult)
        surveyShowListener.onFailedToShow()
    }
}
