/*
 * Resolves a bidder network for each partner config one by one, then loads their server params
 * concurrently and waits for all results.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

internal class BidLoadScope(
    private val items: List<PartnerConfig>,
    private val processor: ServerBiddingHandler,
) {
    /**
     * A failure in any server-param load makes awaitAll throw.
     */
    suspend fun CoroutineScope.load(): List<ServerBidResult> {
        return items
            .mapNotNull { processor.loadBidderNetwork(it) }
            .map { async { processor.loadServerParams(it) } }.awaitAll()
    }
}
