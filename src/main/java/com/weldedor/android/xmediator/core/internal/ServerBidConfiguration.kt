/*
 * Value type pairing a bidder's identifier with its name, compared by value.
 */
package com.weldedor.android.xmediator.core.internal

internal data class ServerBidConfiguration(
    val bidderId: String,
    val bidderName: String,
)
