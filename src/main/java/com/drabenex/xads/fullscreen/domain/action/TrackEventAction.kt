/*
 * Thin wrapper that forwards each TrackingEvent directly to the injected TrackingService, with no
 * filtering or buffering.
 */
package com.drabenex.xads.fullscreen.domain.action

import com.drabenex.xads.fullscreen.domain.model.TrackingEvent
import com.drabenex.xads.fullscreen.domain.service.TrackingService

internal class TrackEventAction(private val trackingService: TrackingService) {

    fun execute(event: TrackingEvent){
        trackingService.track(event)
    }

}
