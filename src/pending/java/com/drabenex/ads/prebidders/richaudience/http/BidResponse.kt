/*
 * Maps a Gson-parsed bid response into an RaBid.
 */
package com.drabenex.ads.prebidders.richaudience.http

import com.drabenex.ads.prebidders.richaudience.RaBid
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class BidResponse(
        @SerializedName("cpm") var cpm: BigDecimal?,
        @SerializedName("adm") var adm: String?,
        @SerializedName("vastXML") var vastXML: String?,
        @SerializedName("width") var width: Int,
        @SerializedName("height") var height: Int
) {
    /**
     * Throws NullPointerException when cpm is null or both adm and vastXML are null; adm wins when
     * both are present, so vastXML is only a fallback.
     */
    fun toBid(): RaBid {
        return RaBid(
                cpm = cpm!!,
                creativeUuId = (adm ?: vastXML)!!,
                width = width,
                height = height
        )
    }
}
