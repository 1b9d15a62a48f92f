/*
 * Truncates a CPM toward zero at two decimals, so 1.239 becomes 1.23.
 */
@file:JvmName("RaBidKt")

package com.drabenex.xmediator.mediation.ra.api

import java.math.BigDecimal
import java.math.RoundingMode

private const val scale = 2
private val roundingMode = RoundingMode.DOWN

internal fun BigDecimal.setCpmScale(): BigDecimal =
    setScale(scale, roundingMode)
