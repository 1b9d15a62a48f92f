/*
 * Parses and truncates CPM values to two decimals toward zero, so "1.239" becomes 1.23; unparsable
 * strings give null.
 */
package com.drabenex.ads.prebid

import java.math.BigDecimal
import java.math.RoundingMode

private const val scale = 2
private val roundingMode = RoundingMode.DOWN

fun String.toCpm(): BigDecimal? = toBigDecimalOrNull()?.setCpmScale()

fun BigDecimal.setCpmScale(): BigDecimal = setScale(scale, roundingMode)
