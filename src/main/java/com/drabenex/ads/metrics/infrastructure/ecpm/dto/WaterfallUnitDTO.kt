/*
 * Gson maps a named unit and its array of partners into a list, keeping the JSON order.
 */
package com.drabenex.ads.metrics.infrastructure.ecpm.dto

import com.google.gson.annotations.SerializedName

internal data class WaterfallUnitDTO(
    @SerializedName("name")
    val name: String,
    @SerializedName("partners")
    val partners: List<PartnerDTO>
)
