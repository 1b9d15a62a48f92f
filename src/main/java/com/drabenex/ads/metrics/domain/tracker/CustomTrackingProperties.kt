/*
 * Wraps a map of tracking properties behind an abstract get(), so instances built with plus or
 * from a block produce their map again on every call. plus returns a new instance whose get()
 * merges both operands at call time, and the right-hand values win on duplicate keys. Equality,
 * hashing and string form all go through the current map, so two instances are equal exactly when
 * their maps are at that moment. Companion factories build map-backed or block-backed instances,
 * and the constants name the property keys.
 */
package com.drabenex.ads.metrics.domain.tracker

abstract class CustomTrackingProperties {
    abstract fun get(): Map<String, Any>

    operator fun plus(extraProperties: CustomTrackingProperties): CustomTrackingProperties =
        merge(extraProperties)

    /**
     * The result keeps references to both operands rather than a snapshot, so a chain like a + b +
     * c calls every source's get() again each time; for example {a=1} + {a=2, b=3} yields {a=2,
     * b=3}.
     */
    private fun merge(extraProperties: CustomTrackingProperties): CustomTrackingProperties =
        object : CustomTrackingProperties() {
            override fun get(): Map<String, Any> =
                this@CustomTrackingProperties.get() + extraProperties.get()
        }

    /**
     * Any two subclasses compare equal when their maps match, so a block-backed instance can equal
     * a map-backed one; if a block returns different maps over time, equals and hashCode change
     * with it.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other is CustomTrackingProperties -> get() == other.get()
            else -> false
        }
    }

    override fun hashCode(): Int = get().hashCode()

    override fun toString(): String = get().toString()

    companion object {
        // Built with toMap, so when a key appears in two pairs the later pair's value is kept.
        fun from(vararg properties: Pair<String, Any>): CustomTrackingProperties =
            MapProperties(properties.toMap())

        fun from(properties: Map<String, Any>): CustomTrackingProperties =
            MapProperties(properties)

        // The block runs on every get(), including the calls made by equals, hashCode, toString
        // and any plus result that contains this instance.
        fun from(block: () -> Map<String, Any>): CustomTrackingProperties =
            object : CustomTrackingProperties() {
                override fun get(): Map<String, Any> = block()
            }

        // Adding this instance with plus, on either side, yields the other operand's entries
        // unchanged.
        val EmptyTrackingProperties: CustomTrackingProperties = MapProperties(emptyMap())

        private class MapProperties(private val properties: Map<String, Any>) : CustomTrackingProperties() {
            override fun get(): Map<String, Any> = properties
        }

        const val ADUNIT_ID = "adunit_id"
        const val SPACE = "space"
        const val TYPE = "type"
        const val BUFFER = "buffer"
        const val NETWORK = "network"
        const val WATERFALL = "waterfall"
        const val WATERFALL_POSITION = "waterfall_position"
        const val WATERFALL_CLASSNAMES = "waterfall_classnames"
        const val NETWORK_READY = "network_ready"
        const val LATENCY = "latency"
        const val TOTAL_PREBID_TIME = "total_prebid_time"
        const val ERROR = "error"
        const val RESPONSE_ID = "creative_id"
        const val SESSION_ID = "session_id"
        const val NOT_READY = "not_ready"
        const val PLACEMENT = "placement"
        const val LOAD_NUMBER = "load_number"
        const val ESTIMATED_ECPM = "estimated_ecpm"
        const val IMPRESSION_NUMBER = "impression_number"
        const val IMPRESSION_DURATION = "impression_duration"
        const val NOT_REQUESTED = "not_requested"
        const val ADAPTER_ID = "adapter_id"
        const val NOT_AVAILABLE = "not_available"
        const val LIFECYCLE_ID = "lifecycle_id"
        const val LIFECYCLE_COUNTER = "lifecycle_counter"
        const val FAIL_TO_SHOW = "fail_to_show"
        const val REASON = "reason"
        const val SURVEY_CLASS = "survey_class"
        const val SURVEY_PRICE = "survey_price"
        const val SURVEY_REWARD_NAME = "survey_reward_name"
        const val SURVEY_REWARD_VALUE = "survey_reward_value"
        const val MEDIATOR = "mediator"
        const val NETWORK_CLASSNAME = "network_classname"
        const val NETWORK_NOT_READY = "network_not_ready"
        const val WATERFALL_ECPM = "waterfall_ecpm"
        const val WATERFALL_NETWORK_POSITION = "waterfall_network_position"
        const val WATERFALL_NETWORK_ERROR = "waterfall_network_error"
        const val WATERFALL_MEDIATION_ERROR = "waterfall_mediation_error"
        const val WATERFALL_RAW = "waterfall_raw"
        const val WATERFALL_NETWORK_LATENCY = "waterfall_network_latency"
        const val WATERFALL_LATENCY = "waterfall_latency"
    }
}
