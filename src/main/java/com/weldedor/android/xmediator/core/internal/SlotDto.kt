/*
 * Maps a bid slot record that Gson reads from snake_case JSON keys into the domain BidSlot.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.gson.annotations.SerializedName

internal data class SlotDto(
    @SerializedName("bid_id") private val bidID: String,
    @SerializedName("instance_id") private val instanceId: String?,
    @SerializedName("ad_type") private val adType: String,
    @SerializedName("bid_type") private val bidType: String?,
    @SerializedName("partners") private val bidPartners: List<BidPartnerDto>?
) {
    /**
     * The ad type is always parsed, while bid type and partners stay null when they are absent.
     * The instance id passes through unchanged, and each partner is converted on its own.
     */
    fun toBidSlot(): BidSlot =
        BidSlot(
            AdType.fromString(adType),
            bidID,
            bidType?.let { BidType.fromString(it) },
            bidPartners?.map { it.toBidPartner() },
            instanceId
        )
}
