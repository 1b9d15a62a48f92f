/*
 * Carries a prebidder's identifier, its bid parameter map with nullable values, and an optional
 * CPM.
 */
package com.drabenex.ads.prebid.domain

import java.math.BigDecimal

data class RawBid(
    val identifier: String,
    val bidDictionary: Map<String, Any?>,
    val cpm: BigDecimal?
)
