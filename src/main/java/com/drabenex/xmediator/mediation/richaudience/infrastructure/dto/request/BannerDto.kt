/*
 * Builds the banner request section from a RaeContext's sizes.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.mediation.richaudience.domain.RaeContext
import com.google.gson.annotations.SerializedName

internal data class BannerDto(
    @SerializedName("sizes")
    val sizes: List<SizeDto>
) {
    companion object {
        /**
         * Returns null for every BidType except MRAID; for MRAID each size becomes a SizeDto, and
         * an empty sizes list gives a banner with an empty list.
         */
        fun fromModel(raeContext: RaeContext): BannerDto? =
            if (raeContext.bidType != BidType.MRAID)
                null
            else
                BannerDto(raeContext.sizes.map { SizeDto(it.width, it.height) })
    }
}
