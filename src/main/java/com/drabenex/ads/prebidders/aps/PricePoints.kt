package com.drabenex.ads.prebidders.aps

import com.drabenex.ads.prebid.setCpmScale
import java.math.BigDecimal

/**
 * An APS slot tag reads "m<width>x<height>p<price point>"; the slot is the price point, whose price
 * PricePointsMap holds. A tag of another shape gives no slot.
 */
private val slotTag = Regex("^m(\\d+x\\d+)p(.+)$")

/**
 * Banner tags only count at 320x50: "m320x50p7" gives "7", while "m300x250p7" gives null.
 */
internal fun String.bannerTagToSlot(): String? =
    slotTag.matchEntire(this)?.takeIf { it.groupValues[1] == "320x50" }?.groupValues?.get(2)

/**
 * Interstitial tags count at any size.
 */
internal fun String.interstitialTagToSlot(): String? = slotTag.matchEntire(this)?.groupValues?.get(2)

internal fun String.bannerSlotToCpm(): BigDecimal? = slotToCpm()

internal fun String.interstitialSlotToCpm(): BigDecimal? = slotToCpm()

/**
 * null when PricePointsMap has no price for the slot.
 */
private fun String.slotToCpm(): BigDecimal? = PricePointsMap.getPriceFor(this)?.toBigDecimal()?.setCpmScale()
