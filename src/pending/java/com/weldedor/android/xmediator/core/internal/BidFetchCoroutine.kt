/*
 * Requests client-side bids for partner placements concurrently and gathers the results. Each
 * placement that does client bidding has its adapter loaded and initialized, with the
 * initialization timed. Its bid config entries keyed by the repository's placement id then become
 * BidSlotRequest items. Each item runs in its own async block that sends its slots through
 * requestBidsWithTimeout; awaitAll waits for all blocks and the lists are flattened.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private suspend fun CoroutineScope.fetchBids(
    placements: List<PartnerConfig>,
    repository: PrebidBidLoader
): List<ClientResult> {
    val pendingBids = placements
        .filter { placement -> repository.isClientBidding(placement) }
        .flatMap { placement ->
            var loadingTime: Long = 0
            // Stays null if loading fails or the network is not a ClientBidderNetwork; orEmpty
            // then makes that placement contribute no requests.
            var clientBidderNetwork: ClientBidderNetwork? = null
            val loadResult = repository.mediationWrapperProvider.load(placement.className)
            if (loadResult is Either.Success) {
                val networkAdapterLoader = loadResult.value
                loadingTime = repository.timeProvider.now()
                networkAdapterLoader.initialize(placement.toEntityWithBidSlots(), repository.application, repository.activityReference)
                // Elapsed time is the difference of two now() readings around initialize, e.g.
                // 1200 then 1450 gives 250.
                loadingTime = repository.timeProvider.now() - loadingTime
                clientBidderNetwork = networkAdapterLoader.network as? ClientBidderNetwork
            }
            // A null bid config yields an empty list, not a failure.
            val bidSlots = clientBidderNetwork
                ?.let { network ->
                    placement.getBidConfig()
                        ?.filter { it.key == repository.placementId }
                        ?.values
                        ?.map { bidSlot -> BidSlotRequest(bidSlot, placement, network, loadingTime) }
                }
                .orEmpty()

            bidSlots
        }
        .map { bid ->
            async {
                bid.bidSlots.map { bidSlot ->
                    val timeoutResult = repository.createTimeoutResult(bid, bidSlot, repository.configuration.current().defaultTimeout())

                    repository.requestBidsWithTimeout(
                        clientBidderNetwork = bid.network,
                        bidSlotRequest = bidSlot,
                        partnerConfig = bid.placement,
                        timeout = bid.timeout,
                        timeoutResult = timeoutResult,
                    ) {
                        // Auction settings are read from the configuration when the lambda is
                        // invoked, not when the block started.
                        repository
                            .configuration
                            .current().auctionSettings
                    }
                }
            }
        }

    // If any async block throws, awaitAll throws that exception instead of returning partial
    // results.
    return pendingBids.awaitAll().flatten()
}
