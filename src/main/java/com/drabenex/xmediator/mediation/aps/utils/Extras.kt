/*
 * Builds a one-line log text for an APS bid response from its bid id, creative id and a hashed
 * bidder id read from the response's custom params.
 */
package com.drabenex.xmediator.mediation.aps.utils

import com.amazon.device.ads.DTBAdResponse
import com.drabenex.xmediator.core.domain.initialization.entities.BidType

internal fun DTBAdResponse.toExtras(slotId: String, bidType: BidType?) = object {
    val bidId: String? = this@toExtras.bidId
    val hashedBidderId: String? = extractHashedBidderId()
    val creativeId: String? = crid
    // For MRAID bids, the id is the first element of the display params' amznp list. Otherwise, a
    // non-empty video amznp value is used as a string, and the display list is the fallback.
    private fun extractHashedBidderId(): String? = if (bidType == BidType.MRAID) {
        (defaultDisplayAdsRequestCustomParams["amznp"] as List<String>?)?.first()
    } else {
        if (defaultVideoAdsRequestCustomParams["amznp"].isNullOrEmpty()) {
            (defaultDisplayAdsRequestCustomParams["amznp"] as List<String>?)?.first()
        } else {
            defaultVideoAdsRequestCustomParams["amznp"] as String?
        }
    }

    override fun toString(): String {
        return "slotId: $slotId | bidId: $bidId | creativeId: $creativeId | hashedBidderId: $hashedBidderId"
    }
}.toString()
