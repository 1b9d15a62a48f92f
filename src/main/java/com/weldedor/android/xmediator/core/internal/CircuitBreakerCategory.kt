/*
 * Exposes one shared "CIRCUIT-BREAKER" logging category as an extension property on Category's
 * companion.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

private val circuitBreakerCategory = Category("CIRCUIT-BREAKER")
internal val Category.Companion.circuitBreakerCategory: Category get() = com.weldedor.android.xmediator.core.internal.circuitBreakerCategory
