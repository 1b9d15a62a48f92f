/*
 * Gives the Stack network its own log category, reached as Category.stack.
 */
package com.drabenex.xmediator.mediation.stack.utils

import com.drabenex.xmediator.core.utils.logging.Category

private val logCategory = Category("NW-STACK")

internal val Category.Companion.stack: Category
    get() = logCategory
