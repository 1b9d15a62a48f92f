/*
 * Exposes one shared log category for this network through Category's companion.
 */
package com.drabenex.xmediator.mediation.ra.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val logCategory = Category("NW-RICHAUDIENCE")

val Category.Companion.richAudience: Category
    get() = logCategory
