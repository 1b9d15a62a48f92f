/*
 * Holds one logging Category for API pacing and also exposes it as an extension property on
 * Category's companion.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal object ApiPacingLogCategory {
    val apiPacingCategory: Category = Category("API-PACING")
}

internal val Category.Companion.apiPacingCategory: Category
    get() = ApiPacingLogCategory.apiPacingCategory
