/*
 * Shows the interstitial previously stored in the fullscreen repository for a space, tracking the
 * show intention first. When no view model is found, it tracks a not-requested event and tells the
 * listener the show failed.
 */
package com.drabenex.xads.sponsored.domain.action

import androidx.lifecycle.LifecycleOwner
import com.drabenex.xads.sponsored.domain.model.FullscreenConfiguration
import com.drabenex.xads.sponsored.domain.model.TrackingEvent
import com.drabenex.xads.sponsored.domain.repository.FullscreenRepository
import com.drabenex.xads.sponsored.domain.service.AdConfigurationService

class ShowInterstitialAction(
    private val fullscreenRepository: FullscreenRepository,
    private val trackEventAction: TrackEventAction,
    private val adConfigurationService: AdConfigurationService
) {

    operator fun invoke(
        spaceName: String,
        interstitialShowListener: ShowFullscreenListener,
        lifecycleOwner: LifecycleOwner,
    ) {
        // IntentionShow is tracked on every call, before the lookup, so it is recorded even when
        // the show then fails.
        trackEventAction.execute(TrackingEvent.IntentionShow())
        // The elvis branch runs whenever the safe call yields null. That includes a missing
        // configuration and a key with nothing stored under it.
        getViewModel(spaceName)?.show(
            trackEventAction,
            interstitialShowListener,
            lifecycleOwner
        ) ?: trackFailed(interstitialShowListener)
    }

    private fun getViewModel(spaceName: String) = adConfigurationService[spaceName]?.let { fullscreenConfiguration ->
        fullscreenRepository.getByKey(
            getFullscreenKey(spaceName, fullscreenConfiguration)
        )
    }

    private fun trackFailed(interstitialShowListener: ShowFullscreenListener) {
        trackEventAction.execute(TrackingEvent.NotRequested())
        interstitialShowListener.onFailedToShow()
    }

    private fun getFullscreenKey(
        spaceName: String,
        fullscreenConfig: FullscreenConfiguration
    ) = FullscreenRepository.FullscreenKey(
        spaceName = spaceName,
        fullscreenConfiguration = fullscreenConfig
    )
}
