/*
 * Holds the logging Category for consent utilities, which is also reachable as an extension
 * property on Category's companion.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal object ConsentLogCategory {
    val consentLogCategory: Category = Category("CONSENT-UTILS")
}

internal val Category.Companion.consentLogCategory: Category
    get() = ConsentLogCategory.consentLogCategory
