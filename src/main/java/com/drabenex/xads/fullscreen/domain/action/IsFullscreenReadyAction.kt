/*
 * Asks the AdRepository whether an ad of one type is ready, records a ready or not-ready tracking
 * event, and returns that same answer.
 */
package com.drabenex.xads.fullscreen.domain.action

import com.drabenex.xads.fullscreen.domain.model.TrackingEvent
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.infrastructure.services.AdRepository

internal class IsFullscreenReadyAction (
    private val adType: AdType,
    private val repository: AdRepository,
    private val trackEventAction: TrackEventAction
) {

    operator fun invoke(): Boolean {
        val isAdReady = repository.isAdReady(
            type = adType
        )

        // Tracked on every check, so polling for readiness emits one event per call.
        trackStatus(isAdReady)

        return isAdReady
    }

    private fun trackStatus(isAdReady: Boolean) {
        if (isAdReady) trackEventAction.execute(TrackingEvent.StatusReady())
        else trackEventAction.execute(TrackingEvent.StatusNotReady())
    }

}
