/*
 * Holds cpa and session time, serialized by Gson under the keys cpa and sessionTime.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.google.gson.annotations.SerializedName

internal data class CustomParamsDto(
    @SerializedName("cpa")
    val cpa: Double,
    @SerializedName("sessionTime")
    val sessionTime: Int
)
