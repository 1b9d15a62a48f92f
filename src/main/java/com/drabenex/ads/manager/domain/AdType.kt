/*
 * Maps each ad type string to an enum value and to the kind of space it fills.
 */
package com.drabenex.ads.manager.domain

enum class AdType(val type: String, val spaceType: AdSpaceType) {
    BANNER("banner", AdSpaceType.EMBEDDED),
    INTERSTITIAL("interstitial", AdSpaceType.FULLSCREEN),
    VIDEO_REWARD("rewarded", AdSpaceType.FULLSCREEN);

    fun isType(type: String): Boolean {
        // The comparison ignores case, so "Banner" matches BANNER here.
        return this.type.equals(type, ignoreCase = true)
    }

    companion object {
        private val cache: Map<String, AdType> = values().associateBy { it.type }
        /**
         * The lookup is case-sensitive: "banner" gives BANNER, but "Banner" throws
         * InvalidAdTypeException.
         */
        fun create(type: String): AdType = cache[type] ?: throw InvalidAdTypeException(type)
    }

    class InvalidAdTypeException(invalidAdType: String) :
        RuntimeException("[$invalidAdType] is invalid")
}
