/*
 * Connects the app's tracking to the tracker library in both directions. init registers an
 * adapter, so events the library emits are rebuilt as the app's TrackedEvent from their name and
 * properties and passed to the app's TrackingService. track sends events into the library.
 */
package com.drabenex.xads.infrastructure.service

import com.drabenex.tracker.TrackerAPI
import com.drabenex.tracker.domain.model.TrackedEvent as XTrackedEvent
import com.drabenex.tracker.domain.services.TrackingService as XTrackerService
import com.drabenex.xads.domain.TrackedEvent
import com.drabenex.xads.domain.TrackingService
import com.drabenex.xads.domain.service.TrackerService

internal class XAdsTrackerService(private val trackingService: TrackingService) : TrackerService {

    override suspend fun init() {
        TrackerAPI.init(toTrackerTrackingService(trackingService))
    }

    override fun track(event: String, properties: Map<String, Double>) {
        TrackerAPI.track(event, properties)
    }

    private fun toTrackerTrackingService(service: TrackingService) =
        object : XTrackerService {
            // Every event the library reports is rebuilt and forwarded at once; nothing is
            // buffered here.
            override fun track(event: XTrackedEvent) {
                service.track(toTrackedEvent(event))
            }
        }

    private fun toTrackedEvent(event: XTrackedEvent) = TrackedEvent(event.name, event.properties)
}
