package com.drabenex.xmediator.core.domain.initialization.entities

/**
 * fromString("vast") and fromString("Vast") both give VAST.
 */
enum class BidType {
    MRAID,
    VAST;

    companion object {
        /** Matches the name ignoring case; an unknown bid type gives null. */
        fun fromString(value: String): BidType? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
