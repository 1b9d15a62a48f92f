/*
 * Fixes the ad sizes, ad type and bid type that describe a Rich Audience request.
 * GenericRaeContext passes all three through unchanged. Each Vast variant takes only an ad type
 * and pins a single size with BidType.VAST. Display defaults to five sizes and interstitial but
 * always uses MRAID.
 */
package com.drabenex.xmediator.mediation.richaudience.domain

import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

sealed class RaeContext(
    val sizes: List<AdSize>,
    val adType: AdType,
    val bidType: BidType
) {

    data class GenericRaeContext(
        val genericSizes: List<AdSize>,
        val genericAdType: AdType,
        val genericBidType: BidType,
    ) : RaeContext(genericSizes, genericAdType, genericBidType)

    data class VastPhoneVertical(
        val vastAdType: AdType,
    ) : RaeContext(
        sizes = listOf(AdSize(320, 480)),
        adType = vastAdType,
        bidType = BidType.VAST
    )

    data class VastPhoneHorizontal(
        val vastAdType: AdType,
    ) : RaeContext(
        sizes = listOf(AdSize(480, 320)),
        adType = vastAdType,
        bidType = BidType.VAST
    )

    data class VastTabletVertical(
        val vastAdType: AdType,
    ) : RaeContext(
        sizes = listOf(AdSize(768, 1024)),
        adType = vastAdType,
        bidType = BidType.VAST
    )

    data class VastTabletHorizontal(
        val vastAdType: AdType,
    ) : RaeContext(
        sizes = listOf(AdSize(1024, 768)),
        adType = vastAdType,
        bidType = BidType.VAST
    )

    /**
     * displaySizes is private, so callers read the sizes through the inherited sizes property.
     * Passing a list replaces all five default sizes rather than adding to them.
     */
    data class Display(
        private val displaySizes: List<AdSize> = listOf(
            AdSize(480, 320),
            AdSize(320, 480),
            AdSize(300, 600),
            AdSize(768, 1024),
            AdSize(1024, 768),
        ),
        val displayAdType: AdType = AdType.INTERSTITIAL
    ) : RaeContext(displaySizes, displayAdType, BidType.MRAID)
}
