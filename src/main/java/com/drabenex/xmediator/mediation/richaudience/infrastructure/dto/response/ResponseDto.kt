/*
 * Turns a Gson-parsed bid response into a RaExchangeBid. toRaExchangeBid first checks that the
 * markup field for the media type is present. It then converts the price and picks the bid type
 * and the markup by media type.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.response

import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.mediation.richaudience.domain.entities.response.RaExchangeBid
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

private const val BANNER_MEDIA_TYPE = "banner"
private const val VIDEO_MEDIA_TYPE = "video"

internal data class ResponseDto(
    @SerializedName("adomain") val adomain: String,
    @SerializedName("bidder") val bidder: String,
    @SerializedName("cpm") val cpm: Double,
    @SerializedName("creative_id") val creativeId: String,
    @SerializedName("currency") val currency: String,
    @SerializedName("requestId") val requestId: String,
    @SerializedName("media_type") val mediaType: String,
    @SerializedName("height") val height: Int,
    @SerializedName("width") val width: Int,
    @SerializedName("duration") val duration: Int?,
    @SerializedName("vastXML") val vastXML: String?,
    @SerializedName("adm") val adm: String?,
    @SerializedName("dealId") val dealId: String?
) {

    fun toRaExchangeBid(): RaExchangeBid {
        validateRequiredFields()
        // Going through the Double's string keeps its short decimal form, so 1.1 becomes 1.1 and
        // not its binary expansion.
        val cpm = BigDecimal(cpm.toString())
        // Any media type other than "video", including unknown ones, takes the MRAID path with
        // adm.
        val type = if (mediaType == VIDEO_MEDIA_TYPE) BidType.VAST else BidType.MRAID
        val markup = if (mediaType == VIDEO_MEDIA_TYPE) vastXML else adm
        // For a media type that is neither banner nor video, adm is not validated, so a null adm
        // fails here with NullPointerException.
        return RaExchangeBid(bidder, cpm, type, markup!!, width, height)
    }

    /**
     * Only the "video" and "banner" media types are checked here.
     */
    private fun validateRequiredFields() {
        if (mediaType == VIDEO_MEDIA_TYPE && vastXML == null) {
            throw IllegalArgumentException("no vastXML received - mediatype:$mediaType")
        } else if (mediaType == BANNER_MEDIA_TYPE && adm == null) {
            throw IllegalArgumentException("no adm received - mediatype:$mediaType")
        }
    }
}
