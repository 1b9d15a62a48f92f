/*
 * Contract for the sink that receives each TrackedEvent passed through TrackEventAction.
 */
package com.drabenex.tracker.domain.services

import com.drabenex.tracker.domain.model.TrackedEvent

interface TrackingService {
    fun track(event: TrackedEvent)
}
