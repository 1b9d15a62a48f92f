/*
 * Carries a player's height and width, written by Gson as h and w.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.google.gson.annotations.SerializedName

internal data class PlayerSizeDto(
    @SerializedName("h")
    val height: Int,
    @SerializedName("w")
    val width: Int
)
