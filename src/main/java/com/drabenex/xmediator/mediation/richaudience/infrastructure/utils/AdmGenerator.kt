/*
 * Builds the ad-markup targeting entry for a bid from its bid type. VAST bids get a cache URL with
 * the adm id filled in, and MRAID bids get an HTML snippet carrying the adm id, width, height and
 * an rnd value. Other bid types contribute nothing. The uuid is fixed when the object is built, so
 * one instance puts the same rnd value into every MRAID snippet it produces.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.utils

import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.mediation.richaudience.domain.entities.response.RaExchangeBid
import com.drabenex.xmediator.mediation.richaudience.domain.utils.CustomTargetingGenerator
import java.util.UUID

private const val VAST_TEMPLATE = "https://sabcache.richaudience.com/{ra_uuid}.xml"

@Suppress("MaxLineLength")
private val MRAID_TEMPLATE =
    "<script>\n" +
            "  raTargetingMap = '';\n" +
            "  raUID =  \"{ra_uuid}\";\n" +
            "  raWidth =  \"{ra_width}\";\n" +
            "  raHeight =  \"{ra_height}\";\n" +
            "</script>\n" +
            "<script src=\"https://cdn3.richaudience.com/render/render.js?rnd={rnd}\"></script>"

class AdmGenerator(private val uuid: String = UUID.randomUUID().toString()) : CustomTargetingGenerator {

    override fun generate(raExchangeBid: RaExchangeBid): Map<String, String> = when (raExchangeBid.bidType) {
        BidType.VAST -> mapOf("bid_adm_url" to raExchangeBid.admId.getVast())
        BidType.MRAID -> mapOf(
            "bid_adm" to raExchangeBid.admId.getMraid(raExchangeBid.height, raExchangeBid.width, uuid)
        )
        else -> emptyMap()
    }

    private fun String.getVast(): String = VAST_TEMPLATE.replace("{ra_uuid}", this)

    /**
     * Height comes before width here, and the call site passes them in that order, so swapping the
     * arguments would put the width into raHeight.
     */
    private fun String.getMraid(height: Int, width: Int, uuid: String) = MRAID_TEMPLATE
        .replace("{ra_uuid}", this)
        .replace("{ra_width}", width.toString())
        .replace("{ra_height}", height.toString())
        .replace("{rnd}", uuid)
}
