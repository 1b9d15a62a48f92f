/*
 * Shortens the three known ad type names to one-letter codes and returns any other string
 * unchanged.
 */
package com.drabenex.ads.metrics.domain.mapper

internal object AdTypeMapper {

    private val lookUpMap = mapOf(
        "banner" to "b",
        "interstitial" to "i",
        "rewarded" to "r"
    )

    fun map(type: String): String {
        return lookUpMap[type] ?: type
    }
}
