/*
 * Builds, only when invoked as a function, a log message counting the batch's events and the
 * aggregated groups they form.
 */
package com.drabenex.ads.metrics.infrastructure.tracker

import com.drabenex.ads.metrics.domain.tracker.InternalTrackedEvent
import com.drabenex.ads.metrics.infrastructure.event.AggregatedEvents

internal class PublishAggregatedEventsLogger(
    private val events: List<InternalTrackedEvent>,
    private val aggregatedEvents: List<AggregatedEvents>,
) : () -> String {
    override fun invoke(): String {
        return "Publishing ${events.size} total events in ${aggregatedEvents.size} aggregated events"
    }
}
