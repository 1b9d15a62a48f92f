/*
 * Exposes a fixed logging category for RichAudience exchange code, reached through Category's
 * companion.
 */
package com.drabenex.xmediator.mediation.richaudience.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val logCategory = Category("NW-RA-EXC")

@Suppress("UnusedReceiverParameter")
val Category.Companion.richAudienceExchange: Category
    get() = logCategory
