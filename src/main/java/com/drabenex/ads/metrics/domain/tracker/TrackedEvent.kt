/*
 * Holds an event name with untyped properties, and derives an ad type and a log description from
 * them.
 */
package com.drabenex.ads.metrics.domain.tracker

data class TrackedEvent(val name: String, val properties: Map<String, Any>) {

    /**
     * The type value is turned into a string before AdType.create, and a missing type gives null.
     */
    fun adType(): AdType? = properties[CustomTrackingProperties.TYPE]?.toString()?.let {
        AdType.create(it)
    }

    fun description(): String {
        // network_ready is left out; keys a_id, b, c come out as b, c, a_id, because the
        // concatenated map keeps insertion order.
        val sortedProperties = properties.filter { it.key !in PROPERTIES_EXCLUDED_FROM_LOG }.toSortedMap()
        // Id properties are listed after all the others
        return (sortedProperties.filterKeys { !it.endsWith("_id") } +
            sortedProperties.filterKeys { it.endsWith("_id") }).toString()
    }

    companion object {
        private val PROPERTIES_EXCLUDED_FROM_LOG = setOf(
            CustomTrackingProperties.NETWORK_READY
        )
    }
}
