/*
 * Wraps one client bid request so it can be run later as a suspend call. network and request are
 * nullable fields, but invoke asserts both with !!, so a null value throws NullPointerException
 * only when the call runs.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork

internal class BidRequestCoroutine(
    private val repository: ClientBiddingHandler,
    private val network: ClientBidderNetwork?,
    private val slot: BidSlot,
    private val request: PartnerConfig?,
    private val timeoutMs: Long,
) {
    suspend operator fun invoke() = repository.requestBids(network!!, slot, request!!, timeoutMs)
}
