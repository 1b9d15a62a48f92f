/*
 * Tracking properties exposed as a map through get(). Merged and block-backed instances ask their
 * sources again on every read and hold no snapshot. Equality, hashing and text all go through
 * get(), so two instances with equal maps are equal whatever their class. The companion builds
 * map-backed or block-backed instances and holds the shared key names.
 */
package com.drabenex.ads.core.space.domain

abstract class CustomTrackingProperties {

  abstract fun get(): Map<String, Any>

  /**
   * The merged instance keeps references to both sources, so later changes in either one show up.
   * When keys clash the right side wins, so {a=1} + {a=2, b=3} reads as {a=2, b=3}.
   */
  private fun merge(extraProperties: CustomTrackingProperties): CustomTrackingProperties =
    object : CustomTrackingProperties() {
      override fun get(): Map<String, Any> = this@CustomTrackingProperties.get() + extraProperties.get()
    }

  operator fun plus(extraProperties: CustomTrackingProperties): CustomTrackingProperties =
    merge(extraProperties)

  override fun equals(other: Any?): Boolean =
    this === other || (other is CustomTrackingProperties && get() == other.get())

  override fun hashCode(): Int = get().hashCode()

  override fun toString(): String = "${get()}"

  companion object {
    /**
     * When pairs repeat a key, the last value is kept, as toMap does.
     */
    fun from(vararg properties: Pair<String, Any>): CustomTrackingProperties {
      return MapProperties(properties.toMap())
    }

    /**
     * Stores the given map reference without copying it, so changing a mutable map later changes
     * what get() returns.
     */
    fun from(properties: Map<String, Any>): CustomTrackingProperties {
      return MapProperties(properties)
    }

    /**
     * block runs on every get(), including every call to equals, hashCode and toString.
     */
    fun from(block: () -> Map<String, Any>): CustomTrackingProperties =
      object : CustomTrackingProperties() {
        override fun get(): Map<String, Any> = block()
      }

    /**
     * Shared empty instance, which AdSpaceEvent uses as its default.
     */
    val emptyTrackingProperties: CustomTrackingProperties = MapProperties(emptyMap())

    private class MapProperties(
      private val properties: Map<String, Any>
    ) : CustomTrackingProperties() {
      override fun get(): Map<String, Any> = properties
    }

    /**
     * Key names for tracking maps, and PLACEMENT is the one key that AppCustomTrackingProperties
     * also keeps without the app prefix.
     */
    const val MEDIATOR = "mediator"
    const val NETWORK = "network"
    const val NETWORK_CLASSNAME = "network_classname"
    const val ADUNIT_ID = "adunit_id"
    const val ADAPTER_ID = "adapter_id"
    const val LATENCY = "latency"
    const val NETWORK_NOT_READY = "network_not_ready"
    const val NETWORK_READY = "network_ready"
    const val SPACE = "space"
    const val TYPE = "type"
    const val XMED_LIFECYCLE_ID = "xmed_lifecycle_id"
    const val REASON = "reason"
    const val ERROR = "error"
    const val NOT_REQUESTED = "not_requested"
    const val NOT_READY = "not_ready"
    const val WATERFALL_ECPM = "waterfall_ecpm"
    const val WATERFALL_LATENCY = "waterfall_latency"
    const val WATERFALL_RAW = "waterfall_raw"
    const val FAIL_TO_SHOW = "fail_to_show"
    const val WATERFALL = "waterfall"
    const val NOT_AVAILABLE = "not_available"

    const val LOAD_NUMBER = "load_number"
    const val SUB_NETWORK = "sub_network"
    const val BASE_ESTIMATED_ECPM = "base_estimated_ecpm"
    const val ESTIMATED_ECPM = "estimated_ecpm"
    const val TOTAL_PREBID_TIME = "total_prebid_time"
    const val IMPRESSION_DURATION = "impression_duration"
    const val SESSION_ID = "session_id"
    const val LIFECYCLE_ID = "lifecycle_id"
    const val LIFECYCLE_COUNTER = "lifecycle_counter"
    const val PLACEMENT = "placement"
    const val BUFFER = "buffer"
    const val IMPRESSION_NUMBER = "impression_number"
    const val CREATIVE_ID = "creative_id"
    const val WATERFALL_PARSE_TIME = "waterfall_parse_time"
    const val WATERFALL_CLASSNAMES = "waterfall_classnames"
    const val WATERFALL_POSITION = "waterfall_position"
    const val WATERFALL_NETWORK_LATENCY = "waterfall_network_latency"
    const val INSTANCE_IDS = "instance_ids"

    const val WATERFALL_NETWORK_POSITION = "waterfall_network_position"
    const val WATERFALL_NETWORK_ERROR = "waterfall_network_error"
    const val WATERFALL_MEDIATION_ERROR = "waterfall_mediation_error"

    const val POLLFISH_CLASS = "class"
    const val POLLFISH_PRICE = "price"
    const val POLLFISH_REWARD_NAME = "reward_name"
    const val POLLFISH_REWARD_VALUE = "reward_value"
  }
}
