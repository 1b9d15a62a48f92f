/*
 * Holds the gateway's bid reply and converts it into the mediation's RaBid.
 */
package com.drabenex.xmediator.mediation.ra.api.http

import com.drabenex.xmediator.mediation.ra.api.RaBid
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class BidResponse(
    @SerializedName("cpm") var cpm: BigDecimal?,
    @SerializedName("adm") var adm: String?,
    @SerializedName("vastXML") var vastXML: String?,
    @SerializedName("width") var width: Int,
    @SerializedName("height") var height: Int
) {
    fun toBid(): RaBid {
        // Throws a NullPointerException when cpm is null, or when adm and vastXML are both null;
        // adm is used when both are present.
        return RaBid(cpm!!, adm ?: vastXML!!, width, height)
    }
}
