/*
 * Builds the video block of a bid request from a RaeContext, but only for VAST bids. fromModel
 * picks the placement context from the ad type and fills fixed mime and protocol lists, while the
 * player size comes from the context's first size.
 */
package com.drabenex.xmediator.mediation.richaudience.infrastructure.dto.request

import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.mediation.richaudience.domain.RaeContext
import com.google.gson.annotations.SerializedName

internal data class VideoDto(
    @SerializedName("context")
    val context: String,
    @SerializedName("mimes")
    val mimes: List<String>,
    @SerializedName("playerSize")
    val playerSize: PlayerSizeDto,
    @SerializedName("protocols")
    val protocols: List<Int>
) {
    companion object {
        fun fromModel(raeContext: RaeContext): VideoDto? {

            // Any other bid type yields null, so RequestDto gets a null video field.
            if(raeContext.bidType != BidType.VAST) {
                return null
            }
            // Rewarded ads get "instream"; every other ad type gets "outstream".
            return VideoDto(
                if (raeContext.adType == AdType.REWARDED) "instream" else "outstream",
                listOf("video/mp4"),
                makePlayerSizeDto(raeContext),
                listOf(1, 2, 3, 4, 5, 6, 7, 8)
            )
        }

        /**
         * Reads only the first entry of sizes, and first() throws NoSuchElementException when the
         * list is empty.
         */
        private fun makePlayerSizeDto(vast: RaeContext): PlayerSizeDto {
            return PlayerSizeDto(vast.sizes.first().height, vast.sizes.first().width)
        }
    }
}
