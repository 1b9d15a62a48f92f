/*
 * Fans each tracking call out to every delegate in constructor order; an exception from one
 * delegate stops the later ones from getting that event.
 */
package com.drabenex.ads.metrics.domain.tracker

internal class CompoundTrackingService(private vararg val delegates: TrackingService) :
    TrackingService {

    override fun track(event: TrackedEvent) {
        delegates.forEach { delegate ->
            delegate.track(event)
        }
    }

    override fun trackOutOfSession(event: TrackedEvent) {
        delegates.forEach { delegate ->
            delegate.trackOutOfSession(event)
        }
    }
}
