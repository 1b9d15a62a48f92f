/*
 * Adds an INIT log category, shared as a single instance, to Category's companion.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

private val initCategory = Category("INIT")

val Category.Companion.Init: Category
    get() = initCategory
