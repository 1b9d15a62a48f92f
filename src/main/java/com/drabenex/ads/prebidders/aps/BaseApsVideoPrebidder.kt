package com.drabenex.ads.prebidders.aps

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.ads.prebid.PrebidConfiguration
import com.drabenex.ads.prebid.domain.RawBid

/**
 * Video slots are requested at 640x390; the bid carries the video params with amzn_format "vast"
 * and amznslots renamed amznslots_vid. Video price points are not in PricePointsMap, so the cpm is
 * unknown.
 */
abstract class BaseApsVideoPrebidder : ApsInternalPrebidder {

    /**
     * A missing slot id throws IllegalStateException with "Missing slot id" before any request is
     * made.
     */
    override fun getSize(prebidConfiguration: PrebidConfiguration): DTBAdSize =
        DTBAdSize.DTBVideo(640, 390, checkNotNull(prebidConfiguration.extras[slotIdKey]) { "Missing slot id" })

    override fun mapResponse(dtbAdResponse: DTBAdResponse): RawBid {
        // Copied, so the response's own map stays as it was. A missing amznslots adds no
        // amznslots_vid.
        val params = HashMap<String, Any?>(dtbAdResponse.defaultVideoAdsRequestCustomParams).apply {
            put("amzn_format", "vast")
            remove("amznslots")?.let { put("amznslots_vid", it) }
        }
        return RawBid(id, params, null)
    }
}
