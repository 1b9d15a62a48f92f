/*
 * Carries a latitude and longitude pair, sent by Gson as lat and lon.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.google.gson.annotations.SerializedName

internal data class GeoDto(
    @SerializedName("lat")
    val latitude: Double,
    @SerializedName("lon")
    val longitude: Double
)
