/*
 * Pairs a list of server bid results with a list of client bid results.
 */
package com.weldedor.android.xmediator.core.internal

internal class BidResults(
    val serverBidResults: List<ServerBidResult>,
    val clientBidResults: List<ClientBidResult>,
)
