/*
 * An event name plus its properties, whose values may be null.
 */
package com.drabenex.xads.domain

data class TrackedEvent(val name: String, val properties: Map<String, Any?>)
