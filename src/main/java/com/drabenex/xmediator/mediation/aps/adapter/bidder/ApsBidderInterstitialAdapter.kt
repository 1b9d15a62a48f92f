/*
 * Builds interstitial targeting from an APS display bid response, once as a keyword string and
 * once as a flat string map. Both outputs start from the response's display custom params and add
 * an amzn_format tag taken from the slot's bid type, while the requested ad size comes from the
 * bid ID.
 */
package com.drabenex.xmediator.mediation.aps.adapter.bidder

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.TargetingParser
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import java.util.Locale

internal class ApsBidderInterstitialAdapter(
    bid: BidSlot,
    consent: ConsentConfiguration
): ApsBidderAdapter(bid, consent) {
    override val dtbAdSizeByFormat: DTBAdSize.DTBInterstitialAdSize
        get() = DTBAdSize.DTBInterstitialAdSize(bid.bidID)

    override fun getKeywords(dtbAdResponse: DTBAdResponse): String {
        val parser = TargetingParser()
        val defaultDisplayAdsRequestCustomParams =
            dtbAdResponse.defaultDisplayAdsRequestCustomParams
        // Locale.US keeps the lowercase tag independent of the device locale; a null bid type
        // gives mraid, and since the right map wins in +, this replaces any amzn_format from the
        // response.
        val s = bid.bidType?.name?.lowercase(Locale.US) ?: "mraid"
        return parser.toKeywords(
            defaultDisplayAdsRequestCustomParams + mapOf(
                "amzn_format" to listOf(s)
            )
        )
    }

    override fun customTargeting(dtbAdResponse: DTBAdResponse): Map<String, String> {
        val map = mapToCustomParams(dtbAdResponse)

        val s = bid.bidType?.name?.lowercase(Locale.US) ?: "mraid"
        return map + mapOf("amzn_format" to s)
    }

    // Keeps the first value of each param and drops the blank ones
    private fun mapToCustomParams(dtbAdResponse: DTBAdResponse): Map<String, String> {
        return dtbAdResponse.defaultDisplayAdsRequestCustomParams
            .mapValues { it.value.firstOrNull() ?: "" }
            .filterValues { it.isNotBlank() }
    }

    override fun format(): String {
        return "Interstitial"
    }
}
