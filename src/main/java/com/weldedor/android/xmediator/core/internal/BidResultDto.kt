/*
 * Holds one bid result as parsed by Gson, with each property bound to the snake_case JSON key in
 * its @SerializedName. The sub_partner, creative_id, error and notify_params keys may be absent or
 * null.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class BidResultDto(
    @SerializedName("id") private val id: String,
    @SerializedName("partner") private val partner: String,
    @SerializedName("sub_partner") private val subPartner: String?,
    @SerializedName("ecpm") private val ecpm: Float,
    @SerializedName("creative_id") private val creativeId: String?,
    @SerializedName("latency") private val latency: Long,
    @SerializedName("error") private val error: String?,
    @SerializedName("notify_params") private val notifyParams: Map<String, Any>?,
)
