/*
 * Forwards a tracking event to the tracking service and returns whatever track returns.
 */
package com.drabenex.xads.sponsored.domain.action

import com.drabenex.xads.sponsored.domain.model.TrackingEvent
import com.drabenex.xads.sponsored.domain.service.TrackingService

class TrackEventAction(private val trackingService: TrackingService) {

    fun execute(event: TrackingEvent) = trackingService.track(event)
}
