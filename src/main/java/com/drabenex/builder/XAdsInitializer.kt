package com.drabenex.builder

import com.drabenex.ads.metrics.domain.tracker.TrackedEvent
import com.drabenex.ads.metrics.domain.tracker.TrackingService
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent as CoreTrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService as CoreTrackingService

private fun TrackedEvent.toCoreTrackedEvent(): CoreTrackedEvent {
    return CoreTrackedEvent(name, properties)
}

/**
 * Adapts a core service to the metrics interface; both in-session and out-of-session calls go to
 * the same-named core method.
 */
internal fun CoreTrackingService.toMetricsTrackingService(): TrackingService = object : TrackingService {
    override fun track(event: TrackedEvent) {
        this@toMetricsTrackingService.track(event.toCoreTrackedEvent())
    }

    override fun trackOutOfSession(event: TrackedEvent) {
        this@toMetricsTrackingService.trackOutOfSession(event.toCoreTrackedEvent())
    }
}

/**
 * Reverse direction of toMetricsTrackingService, keeping the in-session and out-of-session split.
 */
internal fun toCoreTrackingService(
    trackingService: TrackingService
): CoreTrackingService = object : CoreTrackingService {
    override fun track(event: CoreTrackedEvent) {
        trackingService.track(TrackedEvent(event.name, event.properties))
    }

    override fun trackOutOfSession(event: CoreTrackedEvent) {
        trackingService.trackOutOfSession(TrackedEvent(event.name, event.properties))
    }
}

/**
 * The tracker interface has only track, so out-of-session tracking is unreachable through this
 * adapter.
 */
internal fun toTrackerTrackingService(
    metricsTrackingService: TrackingService
): com.drabenex.tracker.domain.services.TrackingService =
    object : com.drabenex.tracker.domain.services.TrackingService {
        override fun track(event: com.drabenex.tracker.domain.model.TrackedEvent) {
            metricsTrackingService.track(TrackedEvent(event.name, event.properties))
        }
    }
