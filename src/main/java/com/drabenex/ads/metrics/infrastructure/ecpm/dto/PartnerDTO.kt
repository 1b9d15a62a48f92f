/*
 * Gson maps the JSON fields "name" and "cpm" into this partner record.
 */
package com.drabenex.ads.metrics.infrastructure.ecpm.dto

import com.google.gson.annotations.SerializedName

internal data class PartnerDTO(
    @SerializedName("name")
    val name: String,
    @SerializedName("cpm")
    val cpm: Float
)
