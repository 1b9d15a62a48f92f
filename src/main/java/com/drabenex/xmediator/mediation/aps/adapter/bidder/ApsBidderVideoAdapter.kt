/*
 * Builds video targeting from an APS bid response for a slot requested with a fixed 640 by 390
 * size. The keyword string and the string map both use the response's video custom params plus
 * amzn_format set to vast, passed through renameKey with amznslots and amznslots_vid, so the two
 * outputs agree.
 */
package com.drabenex.xmediator.mediation.aps.adapter.bidder

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.TargetingParser
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot

internal class ApsBidderVideoAdapter(
    bid: BidSlot,
    consent: ConsentConfiguration
): ApsBidderAdapter(bid, consent) {
    override val dtbAdSizeByFormat: DTBAdSize
        get() = DTBAdSize.DTBVideo(640, 390, bid.bidID)

    override fun getKeywords(dtbAdResponse: DTBAdResponse): String {
        // The added vast entry overrides any amzn_format value the response already had.
        val map = renameKey(
            dtbAdResponse.defaultVideoAdsRequestCustomParams +
                    mapOf("amzn_format" to "vast"), "amznslots", "amznslots_vid"
        )
        return TargetingParser().toKeywords(map)
    }

    override fun customTargeting(dtbAdResponse: DTBAdResponse): Map<String, String> {
        return renameKey(
            dtbAdResponse.defaultVideoAdsRequestCustomParams +
                    mapOf("amzn_format" to "vast"), "amznslots", "amznslots_vid"
        )
    }

    override fun format(): String {
        return "Video"
    }
}
