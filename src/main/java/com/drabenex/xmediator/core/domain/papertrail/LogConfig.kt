package com.drabenex.xmediator.core.domain.papertrail

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

/**
 * What the remote logger sends: lines at [level] or above, in [categories]; the category "ANY"
 * lets every category through.
 */
data class LogConfig(
    val level: Level,
    val categories: Set<Category>,
    val sessionId: String,
    val appKey: String,
    val country: String,
) {
    /**
     * With categories {ANY}, allows is true for every category; an empty set allows none.
     */
    val allowsAnyCategory: Boolean
        get() = ANY in categories

    fun allows(category: Category): Boolean = allowsAnyCategory || category in categories

    private companion object {
        /**
         * A plain Category named "ANY" is the wildcard.
         */
        val ANY = Category("ANY")
    }
}
