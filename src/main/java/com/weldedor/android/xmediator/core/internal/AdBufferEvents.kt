/*
 * Sealed set of ad buffer messages: a request that carries its placement, an optional tracker, a
 * job to complete and a result slot, plus events for receiving a job or a finished result.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job

internal sealed class AdBufferEvents {
    data class AdBufferRequest(
        val placement: PlacementInfo,
        val adOpportunityTracker: LoadMetricsTracker?,
        val job: CompletableJob,
        var adBufferResult: PlacementResult? = null
    ) : AdBufferEvents() {
        /**
         * Creates a fresh, not yet completed Job and leaves the result null until someone assigns
         * it.
         */
        constructor(placement: PlacementInfo, adOpportunityTracker: LoadMetricsTracker?) : this(placement, adOpportunityTracker, Job(), null)
    }

    data class ReceiveJob(
        val placement: PlacementInfo
    ) : AdBufferEvents()

    data class ReceiveResults(
        val adBuffer: PlacementResult
    ) : AdBufferEvents()
}
