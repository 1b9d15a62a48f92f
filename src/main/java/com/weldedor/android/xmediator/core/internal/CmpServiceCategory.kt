/*
 * Defines the CMP-SERVICE logging category, and every read of the property builds a fresh
 * Category.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.cmpServiceCategory: Category
    get() = Category("CMP-SERVICE")
