/*
 * Gson-mapped waterfall configuration response with ids, timing values, nested confidence
 * settings, the adapter instance list and notification parameters.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * autoRefreshCount and fastImpressionInstances have Kotlin defaults, but Gson can build the object
 * without running the constructor, so a missing JSON key can still leave them null.
 */
internal data class ConfigResponse(
  @SerializedName("waterfall_id")
  val waterfallId: String,
  @SerializedName("lifecycle_id")
  val lifecycleId: String,
  @SerializedName("auto_refresh")
  val autoRefresh: Long?,
  @SerializedName("auto_load_delay")
  val autoLoadDelay: Long?,
  @SerializedName("auto_refresh_count")
  val autoRefreshCount: Long? = null,
  @SerializedName("confidence")
  val confidence: ConfidenceDto?,
  @SerializedName("instances")
  val instances: List<WaterfallAdapterConfigurationDto>,
  @SerializedName("notify_params")
  val notifyParams: Map<String, Any>?,
  @SerializedName("fast_impression_instances")
  val fastImpressionInstances: List<WaterfallAdapterConfigurationDto>? = emptyList(),
)
