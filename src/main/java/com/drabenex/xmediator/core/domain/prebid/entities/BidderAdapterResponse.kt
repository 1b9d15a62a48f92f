package com.drabenex.xmediator.core.domain.prebid.entities

import com.drabenex.xmediator.core.domain.initialization.entities.BidType

/**
 * A bid: its eCPM (null when the network does not disclose it), the params the rendering adapter
 * gets back ([localParams]) and those sent to the server ([serverParams]).
 */
data class BidderAdapterResponse(
    val ecpm: Float?,
    val localParams: Map<String, Any?> = emptyMap(),
    val serverParams: Map<String, Any?> = emptyMap(),
    val bidType: BidType? = null,
    val trackName: String? = null,
)
