/*
 * Gives the FairBid network its own log category, reached as Category.fairBid.
 */
package com.drabenex.xmediator.mediation.fairbid.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val logCategory = Category("NW-FAIRBID")

internal val Category.Companion.fairBid: Category
    get() = logCategory
