/*
 * Defines the CMP-AUTOMATION logging category, and each read of the property creates a new
 * Category.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal val Category.Companion.cmpAutomationCategory: Category
    get() = Category("CMP-AUTOMATION")
