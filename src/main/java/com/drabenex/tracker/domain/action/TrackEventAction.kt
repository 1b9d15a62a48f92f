/*
 * Use-case wrapper that forwards each event, unchanged, to the TrackingService given at
 * construction.
 */
package com.drabenex.tracker.domain.action

import com.drabenex.tracker.domain.model.TrackedEvent
import com.drabenex.tracker.domain.services.TrackingService

internal class TrackEventAction(private val trackingService: TrackingService) {

    fun execute(event: TrackedEvent) {
        trackingService.track(event)
    }
}
