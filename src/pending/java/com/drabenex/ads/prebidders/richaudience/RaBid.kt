/*
 * Holds a bid's price, creative id and size; roundCpm returns a copy with cpm passed through
 * setCpmScale.
 */
package com.drabenex.ads.prebidders.richaudience

import com.drabenex.ads.prebid.setCpmScale

import java.math.BigDecimal

data class RaBid(val cpm: BigDecimal, val creativeUuId: String, val width: Int, val height: Int) {

    fun roundCpm() = copy(cpm = cpm.setCpmScale())

}
