package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category

internal object WaterfallCacheUtils {
    val waterfallCacheCategory: Category = Category("WATERFALL-CACHE")

    /**
     * Returns the given parameters with the "cached_waterfall" flag set to true,
     * or a map holding only that flag when there are no parameters.
     */
    fun withCachedWaterfall(errorParams: Map<String, Any>?): Map<String, Any> =
            errorParams?.plus("cached_waterfall" to true) ?: mapOf("cached_waterfall" to true)
}

internal val Category.Companion.waterfallCacheCategory: Category
    get() = WaterfallCacheUtils.waterfallCacheCategory
