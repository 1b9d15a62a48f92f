package com.drabenex.xmediator.core.domain.waterfall.entities.request

/**
 * Parsing matches value, not the name or longName; "REWARDED" works only because case is ignored.
 */
enum class AdType(val value: String, val longName: String) {
    BANNER("banner", "Banner"),
    INTERSTITIAL("interstitial", "Interstitial"),
    REWARDED("rewarded", "Rewarded");

    companion object {
        /** The ad type whose [value] matches, ignoring case; an unknown value throws. */
        fun fromValue(value: String): AdType =
            entries.firstOrNull { it.value.equals(value, ignoreCase = true) }
                ?: throw IllegalArgumentException("Unknown ad type: $value")

        /**
         * Same as fromValue, so unknown input throws here too.
         */
        fun fromString(value: String): AdType = fromValue(value)
    }
}
