/*
 * Creates two log categories once and exposes each as an internal Category.Companion property
 * returning that same instance.
 */
package com.drabenex.xmediator.mediation.applovin.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val logCategory = Category("NW-APPLOVIN")
private val logMaxCategory = Category("NW-MAX")

internal val Category.Companion.appLovin: Category get() = logCategory
internal val Category.Companion.max: Category get() = logMaxCategory
