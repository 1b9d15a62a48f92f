/*
 * Forwards an event to the tracking service by copying its name and properties into a
 * TrackedEvent, with no filtering or change.
 */
package com.drabenex.ads.metrics.action

import com.drabenex.ads.metrics.domain.event.Event
import com.drabenex.ads.metrics.domain.tracker.TrackedEvent
import com.drabenex.ads.metrics.domain.tracker.TrackingService

class TrackEvent(val trackingService: TrackingService) {

    operator fun invoke(event: Event) {
        trackingService.track(TrackedEvent(event.name, event.properties))
    }
}
