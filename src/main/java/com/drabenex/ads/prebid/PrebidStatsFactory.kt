/*
 * Flattens PrebidResults into analytics properties whose keys are prefixed with each prebidder id.
 * It records time per bid, total time, timeout flags for failures, CPM for successes, and the
 * maximum CPM.
 */
package com.drabenex.ads.prebid

import com.drabenex.ads.prebid.domain.Bid
import com.drabenex.ads.prebid.domain.FailureBid
import com.drabenex.ads.prebid.domain.PrebidResults
import com.drabenex.ads.prebid.domain.SuccessBid
import java.math.BigDecimal

internal class PrebidStatsFactory {

    fun buildPrebidProperties(result: PrebidResults): Map<String, Any> {
        val successBids = result.bids.filterIsInstance<SuccessBid>()
        val failedBids = result.bids.filterIsInstance<FailureBid>()
        // Successes come before failures in this list. toMap keeps the last value for a duplicate
        // key, so two bids sharing an id leave only the failure's time.
        val bids = successBids + failedBids
        return (elapsedTimePropertiesFromBids(bids) +
            totalTimeElapsedEntry(result) +
            timeoutPropertiesFromFailureBids(failedBids) +
            cpmPropertiesFromSuccessBids(successBids) +
            maxCpmEntry(result.maxCpm)).toMap()
    }

    /**
     * Builds only the CPM subset: per-bidder CPMs plus max_prebid_cpm.
     */
    fun buildPrebidCpmProperties(result: PrebidResults): Map<String, Any> =
        (cpmPropertiesFromSuccessBids(result.bids.filterIsInstance<SuccessBid>()) +
            maxCpmEntry(result.maxCpm)).toMap()

    private fun totalTimeElapsedEntry(result: PrebidResults): List<Pair<String, Long>> =
        listOf("total_prebid_time" to result.totalElapsedTime)

    private fun maxCpmEntry(maxCpm: BigDecimal?): List<Pair<String, BigDecimal>> =
        if (maxCpm != null) listOf("max_prebid_cpm" to maxCpm) else emptyList()

    private fun cpmPropertiesFromSuccessBids(bids: List<SuccessBid>): List<Pair<String, BigDecimal>> =
        bids.flatMap { cpmEntry(it) }

    private fun elapsedTimePropertiesFromBids(bids: List<Bid>): List<Pair<String, Long>> =
        bids.flatMap { elapsedTimeEntry(it) }

    private fun timeoutPropertiesFromFailureBids(bids: List<FailureBid>): List<Pair<String, Boolean>> =
        bids.flatMap { timeoutEntry(it) }

    private fun elapsedTimeEntry(bid: Bid): List<Pair<String, Long>> =
        listOf("${bid.prebidderId}_prebid_time" to bid.timeElapsed)

    private fun cpmEntry(bid: SuccessBid): List<Pair<String, BigDecimal>> =
        bid.cpm?.let { listOf("${bid.prebidderId}_prebid_cpm" to it) } ?: emptyList()

    private fun timeoutEntry(bid: FailureBid): List<Pair<String, Boolean>> =
        listOf("${bid.prebidderId}_prebid_timeout" to bid.timeout)
}
