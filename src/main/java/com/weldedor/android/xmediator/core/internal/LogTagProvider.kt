/*
 * Adds a Waterfall logging category, reachable from Category's companion and backed by one shared
 * instance.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal val waterfallCategoryName = Category("WATERFALL")

internal val Category.Companion.Waterfall: Category
    get() = waterfallCategoryName
