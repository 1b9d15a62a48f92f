/*
 * Carries one exchange bid and reports its price as a truncated float.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.entities.response

import com.drabenex.xmediator.core.domain.initialization.entities.BidType
import java.math.BigDecimal

data class RaExchangeBid(
    val dspId: String,
    val cpm: BigDecimal,
    val bidType: BidType,
    val admId: String,
    val width: Int,
    val height: Int
) {
    /**
     * Truncates to two decimals before converting, so a CPM of 1.239 yields 1.23f.
     */
    fun roundCpm() = cpm
        .setCpmScale()
        .toFloat()
}
