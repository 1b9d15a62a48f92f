/*
 * Bid outcome that carries a parameter map with non-null values and an optional CPM.
 */
package com.drabenex.ads.prebid.domain

import java.math.BigDecimal

class SuccessBid(
    override val prebidderId: String,
    override val timeElapsed: Long,
    val bidDictionary: Map<String, Any>,
    val cpm: BigDecimal?
) : Bid()
