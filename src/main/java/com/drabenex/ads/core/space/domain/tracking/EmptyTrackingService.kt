/*
 * Discards every tracked event, both in-session and out-of-session.
 */
package com.drabenex.ads.core.space.domain.tracking

class EmptyTrackingService : TrackingService {
    override fun track(event: TrackedEvent) = Unit
    override fun trackOutOfSession(event: TrackedEvent) = Unit
}
