/*
 * Produces the full custom-targeting map for a RichAudience bid. Fixed keys for the adm id, price,
 * bidder, width and height are merged with whatever the wrapped CustomTargetingGenerator returns
 * for the same bid.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.utils

import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.mediation.richaudience.domain.entities.response.RaExchangeBid
import com.drabenex.xmediator.mediation.richaudience.domain.utils.CustomTargetingGenerator

private const val HEIGHT_KEY = "ra_height"
private const val WIDTH_KEY = "ra_width"
private const val CREATIVE_UUID_KEY = "ra_uuid"
private const val PRICE_KEY = "hb_pb"
private const val BIDDER_KEY = "hb_bidder"

class BaseCustomTargetingGenerator(
    private val customTargetingGenerator: CustomTargetingGenerator
) : CustomTargetingGenerator {

    override fun generate(raExchangeBid: RaExchangeBid): Map<String, String> =
        getBaseCustomTargeting(raExchangeBid) + (customTargetingGenerator.generate(raExchangeBid))

    private fun getBaseCustomTargeting(baseCustomTargeting: RaExchangeBid): Map<String, String> = mapOf(
        CREATIVE_UUID_KEY to baseCustomTargeting.admId,
        PRICE_KEY to baseCustomTargeting.cpm.toString(),
        BIDDER_KEY to baseCustomTargeting.bidderValue,
        WIDTH_KEY to baseCustomTargeting.width.toString(),
        HEIGHT_KEY to baseCustomTargeting.height.toString()
    )

    /**
     * Only VAST bids get the video bidder label, and every other bid type gets the plain one.
     */
    private val RaExchangeBid.bidderValue: String
        get() = if (bidType == BidType.VAST) "rich_audience_video" else "rich_audience"
}
