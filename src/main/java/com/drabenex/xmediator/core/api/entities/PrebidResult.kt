/*
 * One result for each client bidder: a success with an optional eCPM and extras, or a failure with
 * an error, both with latency.
 */
package com.drabenex.xmediator.core.api.entities

import kotlin.time.Duration

/** What one client bidder answered before the waterfall was requested. */
sealed class PrebidResult {
    abstract val bidderName: String
    abstract val latencyInMillis: Duration

    data class SuccessResult(
        override val bidderName: String,
        val bidEcpm: Float?,
        override val latencyInMillis: Duration,
        val extras: Map<String, Any?> = emptyMap(),
    ) : PrebidResult()

    data class FailureResult(
        override val bidderName: String,
        val error: InstanceError,
        override val latencyInMillis: Duration,
    ) : PrebidResult()
}

/**
 * The results of all bidders in one prebid round, as handed to onPrebiddingFinished.
 */
data class PrebiddingResults(val results: List<PrebidResult>)
