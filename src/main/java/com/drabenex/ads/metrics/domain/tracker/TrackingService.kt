/*
 * Declares event tracking, where out-of-session tracking does nothing unless an implementation
 * overrides it.
 */
package com.drabenex.ads.metrics.domain.tracker

interface TrackingService {
    fun track(event: TrackedEvent)

    fun trackOutOfSession(event: TrackedEvent) = Unit
}
