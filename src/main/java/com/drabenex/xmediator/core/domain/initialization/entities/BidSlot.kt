package com.drabenex.xmediator.core.domain.initialization.entities

import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

/**
 * One bid slot from the init response: what is bid for, and which partners bid on it.
 */
data class BidSlot(
    val adType: AdType,
    val bidID: String,
    val bidType: BidType?,
    val bidPartners: List<BidPartner>?,
    val instanceId: String? = null,
    val appKey: String? = null,
)
