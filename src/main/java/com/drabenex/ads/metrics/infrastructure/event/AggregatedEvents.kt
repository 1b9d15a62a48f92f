/*
 * Domain events paired with the user properties sent alongside them.
 */
package com.drabenex.ads.metrics.infrastructure.event

import com.drabenex.ads.metrics.domain.event.Event

data class AggregatedEvents(
    val events: List<Event>,
    val userProperties: Map<String, String>
)
