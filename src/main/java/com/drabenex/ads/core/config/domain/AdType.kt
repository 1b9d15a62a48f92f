/*
 * Maps ad type strings to kinds, each tied to an embedded or fullscreen space, and the companion's
 * cache serves the string lookups.
 */
package com.drabenex.ads.core.config.domain

import com.drabenex.ads.core.space.domain.AdSpaceType

enum class AdType(val type: String, val spaceType: AdSpaceType) {

    BANNER("banner", AdSpaceType.EMBEDDED),
    INTERSTITIAL("interstitial", AdSpaceType.FULLSCREEN),
    VIDEO_REWARD("rewarded", AdSpaceType.FULLSCREEN),
    SURVEY("survey", AdSpaceType.FULLSCREEN),
    OFFERWALL("offerwall", AdSpaceType.FULLSCREEN);

    /**
     * Ignores case, unlike the cache lookups in the companion.
     */
    fun isType(type: String) = this.type.equals(type, true)

    companion object {

        private val cache = values().map { it.type to it }.toMap()

        fun create(type: String): AdType {
            // The cache lookup is case-sensitive, so "banner" yields BANNER while "Banner" throws.
            return cache[type] ?: throw InvalidAdTypeException(type)
        }

        fun isFullscreen(type: String): Boolean {
            // An unknown type gives null here, so the result is false instead of an exception.
            return cache[type]?.spaceType == AdSpaceType.FULLSCREEN
        }
    }

    class InvalidAdTypeException(invalidAdType: String) :
        RuntimeException("[$invalidAdType] is invalid")
}
