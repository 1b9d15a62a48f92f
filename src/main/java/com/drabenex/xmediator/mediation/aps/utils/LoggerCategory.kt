/*
 * Gives APS code its own log category, NW-APS, as Category.aps.
 */
package com.drabenex.xmediator.mediation.aps.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val logCategory = Category("NW-APS")

internal val Category.Companion.aps: Category
    get() = logCategory
