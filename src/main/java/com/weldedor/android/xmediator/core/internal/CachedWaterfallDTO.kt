package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * Unlike ConfigResponse, has no lifecycle_id and keeps confidence as flat threshold and
 * timeout fields.
 */
internal data class CachedWaterfallDTO(
  @SerializedName("waterfall_id") val waterfallId: String,
  @SerializedName("auto_refresh") val autoRefresh: Long?,
  @SerializedName("auto_load_delay") val autoLoadDelay: Long?,
  @SerializedName("confidence_threshold") val confidenceThreshold: Long?,
  @SerializedName("confidence_timeout") val confidenceTimeout: Long?,
  @SerializedName("instances") val instances: List<WaterfallAdapterConfigurationDto>,
  @SerializedName("notify_params") val notifyParams: Map<String, Any>?,
)
