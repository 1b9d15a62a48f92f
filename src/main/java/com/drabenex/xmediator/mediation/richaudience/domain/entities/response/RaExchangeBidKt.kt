/*
 * Defines the two-decimal CPM truncation applied to bid prices.
 */
package com.drabenex.xmediator.mediation.richaudience.domain.entities.response

import java.math.BigDecimal
import java.math.RoundingMode

private const val scale = 2
private val roundingMode = RoundingMode.DOWN

/**
 * DOWN cuts extra digits toward zero, so 2.999 becomes 2.99.
 */
fun BigDecimal.setCpmScale(): BigDecimal {
    return setScale(scale, roundingMode)
}
