/*
 * Collects client-side bids for one placement from partners configured for client bidding or
 * client aggregation that have slots for this placement. loadAll filters the entries, resolves
 * each partner's network through the provider, and starts one async request per slot inside a
 * coroutine scope, then waits for all of them. Each request runs under the same timeout, and a
 * timeout result built before the request is returned when it expires. requestBids builds an
 * adapter with the current consent configuration, asks it for bids, and wraps the outcome with
 * bidder info and the measured time plus the entry's offset.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.core.value
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.internal.ParamsMapper.toConsentConfiguration
import java.lang.ref.WeakReference
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull

internal class ClientBiddingHandler(
    private val placementId: String,
    private val cachingMediationNetworkWrapperProvider: MediationNetworkWrapperProvider,
    private val bidderAdapterFactory: BidderAdapterFactory,
    private val cmpEnrichedConsentRepository: ConsentRepository,
    private val timeProvider: TimeProvider,
    private val application: Application,
    private val activityWeakReference: WeakReference<Activity>,
    val uuid: String,
    private val biddingTimeoutMillis: Long,
) {

    /**
     * The reported elapsed time is the entry's offset plus the whole timeout, e.g. offset 200 and
     * timeout 1500 give 1700 ms.
     */
    private fun createTimeoutResult(entry: BidderEntry, slot: BidSlot, timeoutMillis: Long): ClientBidResult =
        ClientBidResult(
            BidderInfo(entry.config.id, entry.config.name, slot),
            error(InstanceError.Timeout),
            ElapsedTime(entry.offset + timeoutMillis)
        )

    /**
     * Both conditions must hold; a null bidConfig or one without this placement's key yields false
     * whatever the mode.
     */
    private fun isClientBidding(config: PartnerConfig): Boolean {
        return config.mode.run { this == BiddingType.CLIENT_BIDDING || this == BiddingType.CLIENT_AGGREGATOR }
            && config.bidConfig?.containsKey(placementId) == true
    }

    /**
     * Results come in entry order, then slot order; an empty or fully filtered list yields an
     * empty list. Under coroutineScope, an exception from any request cancels the others and
     * propagates from here.
     */
    suspend fun loadAll(
        bidders: ArrayList<BidderEntry>
    ) = coroutineScope {
        // Entries whose network the provider cannot resolve contribute no requests.
        bidders
            .filter { isClientBidding(it.config) }
            .flatMap { entry ->
                val network = cachingMediationNetworkWrapperProvider.getClientBidderNetwork(
                    entry.config,
                    application,
                    activityWeakReference
                ) ?: return@flatMap emptyList()
                // A missing slot list becomes empty, so that entry adds nothing; each slot gets
                // its own concurrent request.
                entry.config.bidConfig?.get(placementId).orEmpty().map { slot ->
                    async {
                        val timeoutMillis = biddingTimeoutMillis
                        // The timeout result is built before the request starts, so it is ready
                        // whether or not the bid arrives.
                        requestBidsWithTimeout(
                            network = network,
                            slot = slot,
                            config = entry.config,
                            offset = entry.offset,
                            timeoutResult = createTimeoutResult(entry, slot, timeoutMillis),
                            timeoutMillis = { timeoutMillis }
                        )
                    }
                }
            }
            .awaitAll()
    }

    // Falls back to the precomputed timeout result when the bid does not arrive in time
    private suspend fun requestBidsWithTimeout(
        network: ClientBidderNetwork,
        slot: BidSlot,
        config: PartnerConfig,
        offset: Long,
        timeoutResult: ClientBidResult,
        timeoutMillis: () -> Long
    ): ClientBidResult = withTimeoutOrNull(timeoutMillis.invoke()) {
        // requestBids returns a non-null result, so a null from withTimeoutOrNull can only mean
        // the timeout expired.
        requestBids(
            network = network,
            slot = slot,
            config = config,
            offset = offset
        )
    } ?: timeoutResult

    suspend fun requestBids(
        network: ClientBidderNetwork,
        slot: BidSlot,
        config: PartnerConfig,
        offset: Long,
    ): ClientBidResult {
        // Consent configuration is read from the repository at call time, so each request uses the
        // consent current when it starts.
        val adapterResult = bidderAdapterFactory
            .createAdapter(network, slot, cmpEnrichedConsentRepository.config.toConsentConfiguration())
        val bidderAdapter = when (adapterResult) {
            is Either.Success -> adapterResult.value
            is Either.Error -> {
                XMediatorLogger.warning(Category.prebid) {
                    "[$placementId] Could not create bidder adapter for ${config.name}: ${adapterResult.error}"
                }
                // No bid is requested here; the elapsed time is just the offset, since nothing was
                // measured.
                return ClientBidResult(
                    BidderInfo(config.id, config.name, slot),
                    error(adapterResult.error.toInstanceError()),
                    ElapsedTime.create(offset)
                )
            }
        }
        XMediatorLogger.info(Category.prebid) { "[$placementId] Requesting bid from ${config.name}" }
        XMediatorLogger.debug(Category.prebid) { "[$placementId] Bid request setup for ${config.name}: $slot" }
        // Only getBids is timed, so adapter creation does not count toward the elapsed time.
        val startMillis = timeProvider.timeMillis
        val response = bidderAdapter.getBids()
        // For example, a start of 1000 and an end of 1350 give 350 ms.
        val (elapsed, bidResult) = ElapsedTime.create(timeProvider.timeMillis - startMillis) to response
        val result = when (bidResult) {
            is Either.Success -> {
                XMediatorLogger.info(Category.prebid) {
                    "[$placementId] Bid received from ${config.name}: ${bidResult.value.ecpm}"
                }
                // Local params go through LocalParams.storeParams, and what it returns is combined
                // with the server params to form the bid's params.
                val mappedParams = LocalParams.storeParams(bidResult.value.localParams) + bidResult.value.serverParams
                success(ClientBid(bidResult.value.ecpm, mappedParams))
            }
            is Either.Error -> {
                val instanceError = bidResult.error.toInstanceError()
                XMediatorLogger.info(Category.prebid) {
                    "[$placementId] Bid failed for ${config.name}: $instanceError"
                }
                error(instanceError)
            }
        }
        // The offset is added to the measured time, e.g. 350 ms measured plus offset 200 gives 550
        // ms.
        val totalElapsed = ElapsedTime.create(elapsed.millis + offset)
        // The bid's trackName is used when present; a failed bid or a missing trackName falls back
        // to the partner name.
        val trackName = bidResult.value?.trackName ?: config.name
        XMediatorLogger.info(Category.prebid) {
            "[$placementId] Bid from ${config.name} ($trackName) processed in $totalElapsed"
        }
        return ClientBidResult(
            BidderInfo(config.id, trackName, slot),
            result,
            totalElapsed
        )
    }
}
