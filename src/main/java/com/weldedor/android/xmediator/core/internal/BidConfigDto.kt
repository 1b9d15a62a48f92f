/*
 * Holds one bid slot of a partner's bid config as Gson reads it, and converts it, along with its
 * nested partners, to the domain BidSlot.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.initialization.entities.BidPartner
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.google.gson.annotations.SerializedName

/** One bid slot of a partner's `bid_config` in the init answer, as the server sends it. */
internal data class BidConfigDto(
    @SerializedName("ad_type") private val adType: String,
    @SerializedName("bid_id") private val bidId: String,
    @SerializedName("bid_type") private val bidType: String?,
    @SerializedName("bid_partners") private val bidPartners: List<BidPartnerDto>?,
    @SerializedName("instance_id") private val instanceId: String?,
    @SerializedName("app_key") private val appKey: String?,
) {
    /**
     * The ad type is required and goes through AdType.fromValue. A null bid type or a null partner
     * list stays null in the BidSlot instead of being parsed.
     */
    fun toDomain() = BidSlot(
        adType = AdType.fromValue(adType),
        bidID = bidId,
        bidType = bidType?.let { BidType.fromString(it) },
        bidPartners = bidPartners?.map { it.toDomain() },
        instanceId = instanceId,
        appKey = appKey,
    )

    internal data class BidPartnerDto(
        @SerializedName("id") private val id: String,
        @SerializedName("name") private val name: String,
        @SerializedName("params") private val params: Map<String, Any>?,
    ) {
        // Missing params become an empty map, so every BidPartner gets a map.
        fun toDomain() = BidPartner(id, name, params.orEmpty())
    }
}
