/*
 * Thin wrapper that forwards tracking events and space name changes unchanged to its tracking
 * service.
 */
package com.drabenex.xads.banner.domain.actions

import com.drabenex.xads.banner.domain.model.TrackingEvent
import com.drabenex.xads.banner.domain.services.TrackingService

class TrackEventAction(private val trackingService: TrackingService) {
    fun execute(event: TrackingEvent) {
        trackingService.track(event)
    }

    fun updateSpaceName(space: String) {
        trackingService.updateSpaceName(space)
    }
}
