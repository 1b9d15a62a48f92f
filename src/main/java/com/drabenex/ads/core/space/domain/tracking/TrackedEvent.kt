/*
 * Immutable tracked event: a name plus a property map. It can parse its "type" property into an
 * AdType and renders a stable, readable summary of its properties for logging.
 */
package com.drabenex.ads.core.space.domain.tracking

import com.drabenex.ads.core.config.domain.AdType

data class TrackedEvent(val name: String, val properties: Map<String, Any>) {

    /**
     * Returns null when there is no "type" property; otherwise its string form is passed to
     * AdType.create.
     */
    fun adType() = properties["type"]?.toString()?.let { AdType.create(it) }

    /**
     * Example: {c=3, network_ready=true, b_id=1, a=2} drops network_ready, sorts to {a=2, b_id=1,
     * c=3}, then splits and rejoins as "{a=2, c=3, b_id=1}". The filtered maps and plus keep the
     * sorted order.
     */
    fun description(): String {
        val filteredProperties =
            properties.filterKeys { it !in PROPERTIES_EXCLUDED_FROM_LOG }
        // Sort all properties alphabetically
        val ids = filteredProperties.toSortedMap()
        // Move all properties that end in _id to the end
        val nonIds = ids.filterKeys { !it.endsWith("_id") }
        val idsToMove = ids.filterKeys { it.endsWith("_id") }

        return nonIds.plus(idsToMove).toString()
    }

    companion object {
        private val PROPERTIES_EXCLUDED_FROM_LOG = setOf("network_ready")

        fun create(name: String, properties: Map<String, Any>) = TrackedEvent(name, properties)
    }
}
