/*
 * Exposes one shared NW-MOLOCO log category as an extension on Category's companion.
 */
package com.drabenex.xmediator.mediation.moloco.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val logCategory = Category("NW-MOLOCO")
internal val Category.Companion.moloco: Category get() = logCategory
