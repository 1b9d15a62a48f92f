/*
 * Groups a bidder's id and name with its bid slot.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot

internal class BidderInfo(val bidderId: String, val bidderName: String, val bidSlot: BidSlot)
