/*
 * Passes each tracking event, unchanged, to the injected tracking service.
 */
package com.drabenex.xads.preloader.domain.action

import com.drabenex.xads.preloader.domain.model.TrackingEvent
import com.drabenex.xads.preloader.domain.services.TrackingService

class TrackEventAction(
    private val trackingService: TrackingService
) {
    fun execute(event: TrackingEvent) {
        trackingService.track(event)
    }
}
