/*
 * Width and height pair that Gson serializes under the short keys w and h.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.google.gson.annotations.SerializedName

internal data class SizeDto(
    @SerializedName("w")
    val width: Int,
    @SerializedName("h")
    val height: Int
)
