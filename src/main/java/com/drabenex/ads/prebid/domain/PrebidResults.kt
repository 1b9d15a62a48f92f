/*
 * Bundles a list of bids with a total elapsed time and a nullable maxCpm.
 */
package com.drabenex.ads.prebid.domain

import java.math.BigDecimal

data class PrebidResults(
    val bids: List<Bid>,
    val totalElapsedTime: Long,
    val maxCpm: BigDecimal?
)
