/*
 * Wire body for publishing: the event requests plus the user properties map.
 */
package com.drabenex.ads.metrics.infrastructure.event

data class AggregatedEventsRequest(
    val events: List<EventRequest>,
    val user_properties: Map<String, String>
)
