/*
 * Holds one stored tracking event with string-only properties, an id and a time.
 */
package com.drabenex.ads.metrics.domain.tracker

data class InternalTrackedEvent(
    val name: String,
    val properties: Map<String, String>,
    val userProperties: Map<String, String>,
    val id: String,
    val time: Long,
)
