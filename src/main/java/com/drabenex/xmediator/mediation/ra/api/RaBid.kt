/*
 * Holds a bid's CPM, creative ID and size; roundCpm returns a copy with the CPM truncated to two
 * decimals.
 */
package com.drabenex.xmediator.mediation.ra.api

import java.math.BigDecimal

data class RaBid(
    val cpm: BigDecimal,
    val creativeUuId: String,
    val width: Int,
    val height: Int
) {
    fun roundCpm(): RaBid = copy(
        cpm = cpm.setCpmScale()
    )
}
