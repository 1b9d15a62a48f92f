/*
 * Flattens PrebiddingResults into an analytics map: the overall max cpm and time, the error
 * messages of failed bidders, and a cpm and a time entry for each successful bidder. The success
 * results are filtered once and shared by the max-cpm, cpm and time steps.
 */
package com.drabenex.xads.mediation.infrastructure.parser

import com.drabenex.xads.mediation.infrastructure.waterfall.getErrorMessageWithNetwork
import com.drabenex.xmediator.core.api.entities.PrebidResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import java.util.Locale

fun PrebiddingResults.toMap(): Map<String, Any> {
    val successResults = getSuccessResults()
    return buildMap {
        // A missing bidEcpm counts as 0f, and the key is left out when there are no successes.
        val maxCpm = successResults.map { it.bidEcpm ?: 0f }.maxOrNull()
        if (maxCpm != null) {
            this["max_prebid_cpm"] = maxCpm
        }
        // Takes the slowest of all results, failures included, truncated to whole milliseconds.
        // The key is absent only when there are no results.
        val totalPrebidTime = results.map { it.latencyInMillis.inWholeMilliseconds }.maxOrNull()
        if (totalPrebidTime != null) {
            this["total_prebid_time"] = totalPrebidTime
        }
        // Always present, as an empty list when nothing failed.
        this["prebid_errors"] = getErrors()
        putAll(getCpms(successResults))
        putAll(getTimes(successResults))
    }
}

private fun getCpms(successResults: List<PrebidResult.SuccessResult>): Map<String, Float> = buildMap {
    successResults.forEach {
        val prefix = getPrebidPrefix(it)
        this["${prefix}_cpm"] = it.bidEcpm ?: 0f
    }
}

private fun getTimes(successResults: List<PrebidResult.SuccessResult>): Map<String, Long> = buildMap {
    successResults.forEach {
        val prefix = getPrebidPrefix(it)
        this["${prefix}_time"] = it.latencyInMillis.inWholeMilliseconds
    }
}

private fun getPrebidPrefix(it: PrebidResult.SuccessResult): String {
    val bidderName = it.bidderName.lowercase(Locale.US)
    val adType = it.extras["ad_type"]
    // Bidder "Foo" with ad_type "banner" gives "foo_banner_prebid", and with no ad_type it gives
    // "foo__prebid". When two results share a prefix, only the last one's cpm and time remain.
    return "${bidderName}_${adType ?: ""}_prebid"
}

private fun PrebiddingResults.getSuccessResults() = results.filterIsInstance<PrebidResult.SuccessResult>()

private fun PrebiddingResults.getErrors() =
    results.filterIsInstance<PrebidResult.FailureResult>().map {
        it.error.getMediationError().getErrorMessageWithNetwork(it.bidderName)
    }
