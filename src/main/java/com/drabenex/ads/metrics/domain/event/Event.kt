/*
 * Plain value pairing an event name with its string-keyed property map.
 */
package com.drabenex.ads.metrics.domain.event

data class Event(
    val name: String,
    val properties: Map<String, String>
)
