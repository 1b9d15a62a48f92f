/*
 * Ad types keyed by a lowercase string, each tied to embedded or fullscreen space.
 */
package com.drabenex.ads.metrics.domain.tracker

enum class AdType(val type: String, val spaceType: AdSpaceType) {
    BANNER("banner", AdSpaceType.EMBEDDED),
    INTERSTITIAL("interstitial", AdSpaceType.FULLSCREEN),
    VIDEO_REWARD("rewarded", AdSpaceType.FULLSCREEN);

    fun isType(type: String): Boolean {
        return this.type.equals(type, ignoreCase = true)
    }

    companion object {
        /**
         * Cache lookups are exact and case-sensitive, unlike isType: create("Banner") throws,
         * while BANNER.isType("Banner") is true.
         */
        private val cache = values().map {
            it.type to it
        }.toMap()

        fun create(type: String): AdType =
            cache[type] ?: throw InvalidAdTypeException(type)

        /**
         * An unknown type string gives false instead of throwing.
         */
        fun isFullscreen(type: String): Boolean =
            cache[type]?.spaceType == AdSpaceType.FULLSCREEN
    }

    class InvalidAdTypeException(invalidAdType: String) :
        RuntimeException("[$invalidAdType] is invalid")
}
