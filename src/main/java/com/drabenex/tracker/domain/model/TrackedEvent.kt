/*
 * Immutable value that pairs an event name with its property map.
 */
package com.drabenex.tracker.domain.model

data class TrackedEvent(val name: String, val properties: Map<String, Any>)
