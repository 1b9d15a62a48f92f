/*
 * Maps each wire key string to a bidding mode; fromKey scans the entries for an exact key match
 * and throws on unknown keys.
 */
package com.weldedor.android.xmediator.core.internal

internal enum class BiddingType(val key: String) {
    MEDIATION("mediation"),
    CLIENT_BIDDING("client_bidding"),
    SERVER_BIDDING("server_bidding"),
    CLIENT_AGGREGATOR("client_aggregator");

    object AdModeParser {
        fun fromKey(value: String): BiddingType =
            BiddingType.entries.find { it.key == value }
                ?: throw IllegalStateException("Unknown Mode: $value")
    }
}
