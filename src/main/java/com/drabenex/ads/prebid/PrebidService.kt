package com.drabenex.ads.prebid

import com.drabenex.ads.prebid.domain.Bid
import com.drabenex.ads.prebid.domain.FailureBid
import com.drabenex.ads.prebid.domain.PrebidResults
import com.drabenex.ads.prebid.domain.RawBid
import com.drabenex.ads.prebid.domain.SuccessBid
import com.drabenex.xads.logger.AdsLogger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.system.measureTimeMillis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

internal class PrebidService(
    private val prebidders: List<Prebidder>,
    private val timeout: Long = 4000L,
    private val coroutineContext: CoroutineContext = Dispatchers.IO,
    private val coroutineMainContext: CoroutineContext = Dispatchers.Main
) {

    suspend fun getBids(prebidConfiguration: PrebidConfiguration): PrebidResults {
        var bids: List<Bid> = emptyList()
        val prebidTime = measureTimeMillis {
            val prebidders = getEnabledPrebiddersFor(prebidConfiguration)
            // Prebidders are requested one after another, so total time can reach the timeout
            // multiplied by the enabled count.
            bids = prebidders.map { prebidder ->
                requestBidWithTimeout(prebidder, timeout, prebidConfiguration)
            }
        }
        // Max CPM is null when no successful bid carries a CPM.
        return buildPrebidResults(bids, prebidTime)
    }

    private fun buildPrebidResults(results: List<Bid>, prebidTime: Long): PrebidResults {
        val successBids = results.filterIsInstance<SuccessBid>()
        val cpms = successBids.mapNotNull { it.cpm }
        return PrebidResults(results, prebidTime, cpms.maxOrNull())
    }

    private fun getEnabledPrebiddersFor(configuration: PrebidConfiguration): List<Prebidder> {
        val enabledPrebidders = prebidders.filter { it.isEnabledFor(configuration) }
        val providerNames = enabledPrebidders.map { it.javaClass.simpleName }
        AdsLogger.d("Enabled request providers: $providerNames")
        return enabledPrebidders
    }

    private suspend fun requestBidWithTimeout(
        prebidder: Prebidder,
        timeout: Long,
        prebidConfiguration: PrebidConfiguration
    ): Bid {

        val stopWatch = StopWatch()
        try {
            // The timeout applies to each prebidder separately, not to the whole round.
            return withTimeout(timeout) {
                val bid: RawBid? = requestBidSuspending(prebidder, prebidConfiguration)
                val stop: Long = stopWatch.stop()

                if (bid != null) {
                    SuccessBid(
                        prebidder.id,
                        stop,
                        bid.bidDictionary.mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
                        bid.cpm,
                    )
                } else {
                    // A null raw bid is a failure without timeout, distinct from the timed-out
                    // case below.
                    FailureBid(prebidder.id, stop, false)
                }
            }
        } catch (e: Exception) {
            return FailureBid(prebidder.id, stopWatch.stop(), true)
        }
    }

    private suspend fun requestBidSuspending(
        prebidder: Prebidder,
        prebidConfiguration: PrebidConfiguration
    ): RawBid? =
        suspendCancellableCoroutine { continuation ->
            try {
                prebidder.requestBid(prebidConfiguration) { rawBid: RawBid? ->
                    if (continuation.isActive) continuation.resume(rawBid)
                }
            } catch (error: Exception) {
                // A synchronous throw from requestBid resolves as no bid instead of escaping.
                if (continuation.isActive) continuation.resume(null)
            }
        }
}
