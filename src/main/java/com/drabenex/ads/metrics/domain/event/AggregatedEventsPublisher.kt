/*
 * Contract for a suspending sink that publishes one batch of aggregated events.
 */
package com.drabenex.ads.metrics.domain.event

import com.drabenex.ads.metrics.infrastructure.event.AggregatedEvents

interface AggregatedEventsPublisher {
    suspend fun publish(aggregatedEvents: AggregatedEvents)
}
