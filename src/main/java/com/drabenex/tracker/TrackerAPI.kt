/*
 * Routes named events with their properties to a single registered TrackingService, and calls made
 * before init are silently dropped.
 */
package com.drabenex.tracker

import com.drabenex.tracker.domain.action.TrackEventAction
import com.drabenex.tracker.domain.model.TrackedEvent
import com.drabenex.tracker.domain.services.TrackingService

object TrackerAPI {

    private var trackingService: TrackingService? = null

    fun init(trackingService: TrackingService) {
        this.trackingService = trackingService
    }

    fun track(event: String, properties: Map<String, Any>) {
        // A fresh TrackEventAction is built on each call, and the safe call turns a missing
        // service into a no-op.
        provideTrackEventAction()?.execute(TrackedEvent(event, properties))
    }

    private fun provideTrackEventAction(): TrackEventAction? {
        return trackingService?.let { TrackEventAction(it) }
    }
}
