/*
 * Banner variant of the APS bidder. It sizes the request from the BannerSize and the slot's bidID.
 * It derives keywords and custom targeting from the response's default custom params, plus an
 * amzn_format entry that names the bid type.
 */
package com.drabenex.xmediator.mediation.aps.adapter.bidder

import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.fullscreen.TargetingParser
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.mediation.aps.utils.AdCache
import java.util.Locale

internal class ApsBidderBannerAdapter(
    bid: BidSlot,
    private val bannerSize: BannerSize,
    consent: ConsentConfiguration,
    adCache: AdCache?
) : ApsBidderAdapter(bid, consent, adCache) {
    override val dtbAdSizeByFormat
        get() = DTBAdSize(
            bannerSize.width,
            bannerSize.height,
            bid.bidID
        )

    /**
     * The format entry is added after the response params, so it replaces any amzn_format value
     * the response already carried.
     */
    override fun getKeywords(dtbAdResponse: DTBAdResponse) = TargetingParser().toKeywords(
        dtbAdResponse.defaultDisplayAdsRequestCustomParams + mapOf(FORMAT_KEY to listOf(bidType()))
    )

    override fun customTargeting(dtbAdResponse: DTBAdResponse) =
        dtbAdResponse.mapToCustomParams() + mapOf(FORMAT_KEY to bidType())

    /**
     * An MRAID slot yields "mraid", and a null bidType falls back to the same value, matching the
     * base class's MRAID fallback.
     */
    private fun bidType() = bid.bidType?.name?.lowercase(Locale.US) ?: "mraid"

    /**
     * Keeps only the first value per key and drops blank results, e.g. {"a": [], "b": ["x","y"]}
     * becomes {"b": "x"}.
     */
    private fun DTBAdResponse.mapToCustomParams() =
        this.defaultDisplayAdsRequestCustomParams
            .mapValues {
                it.value.firstOrNull() ?: ""
            }
            .filter { it.value.isNotBlank() }

    override fun format() = "Banner"

    companion object {
        const val FORMAT_KEY = "amzn_format"
    }
}
