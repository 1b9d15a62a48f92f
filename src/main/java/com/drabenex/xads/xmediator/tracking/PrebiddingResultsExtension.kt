/*
 * Flattens prebidding results into a tracking map. Successful bids give per-bidder cpm and time
 * entries plus the highest cpm, and failures give error messages.
 */
package com.drabenex.xads.xmediator.tracking

import com.drabenex.ads.core.space.domain.tracking.waterfall.getErrorMessageWithNetwork
import com.drabenex.xmediator.core.api.entities.PrebidResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import java.util.Locale

internal fun PrebiddingResults.toMap(): Map<String, Any> = with(getSuccessResults(this)) {
    buildMap<String, Any> {
        // A missing bidEcpm counts as 0. With no successes the key is left out.
        this@with.maxOfOrNull { it.bidEcpm ?: 0f }?.let { put("max_prebid_cpm", it) }
        // Uses the longest latency over both successes and failures, so this is the slowest
        // bidder, not a sum.
        this@toMap.results.maxOfOrNull { it.latencyInMillis.inWholeMilliseconds }?.let { put("total_prebid_time", it) }
        // Always present, as an empty list when nothing failed.
        put("prebid_errors", getErrors(this@toMap))
        putAll(getCpms())
        putAll(getTimes())
    }
}

private fun List<PrebidResult.SuccessResult>.getCpms() =
    associate { getPrebidPrefix(it) + "_cpm" to (it.bidEcpm ?: 0f) }

private fun List<PrebidResult.SuccessResult>.getTimes() =
    associate { getPrebidPrefix(it) + "_time" to it.latencyInMillis.inWholeMilliseconds }

/**
 * E.g. bidder "Foo" with ad_type "banner" gives "foo_banner_prebid", and with no ad_type it gives
 * "foo__prebid". Bidders sharing a prefix collide in associate, where the last one is kept.
 */
private fun getPrebidPrefix(it: PrebidResult.SuccessResult) =
    "${it.bidderName.lowercase(Locale.US)}_${it.extras["ad_type"] ?: ""}_prebid"

private fun getSuccessResults(prebiddingResults: PrebiddingResults) =
    prebiddingResults.results.filterIsInstance<PrebidResult.SuccessResult>()

private fun getErrors(prebiddingResults: PrebiddingResults) =
    prebiddingResults.results
        .filterIsInstance<PrebidResult.FailureResult>()
        .map { it.error.getMediationError().getErrorMessageWithNetwork(it.bidderName) }
