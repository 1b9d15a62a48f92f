/*
 * Wire form of a single event: its name and string properties.
 */
package com.drabenex.ads.metrics.infrastructure.event

data class EventRequest(
    val name: String,
    val properties: Map<String, String>
)
