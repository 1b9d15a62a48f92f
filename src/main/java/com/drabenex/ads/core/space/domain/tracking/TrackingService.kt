/*
 * Sink for tracked events; out-of-session tracking defaults to a no-op.
 */
package com.drabenex.ads.core.space.domain.tracking

interface TrackingService {
    fun track(event: TrackedEvent)
    fun trackOutOfSession(event: TrackedEvent) = Unit
}
