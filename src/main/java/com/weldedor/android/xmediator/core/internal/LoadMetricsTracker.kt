/*
 * Collects load counters and timings from construction onward and hands them out as an
 * AdOpportunityReport. Note the mapping in snapshot: requestCount becomes readyChecks,
 * failureCount becomes notReadyChecks, and retryCount becomes failToShows.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class LoadMetricsTracker(
    private val timeProvider: TimeProvider
) {
    constructor() : this(CoreServiceLocator.latencyTracker)
    var requestCount: Int = 0
    var failureCount: Int = 0
    private var retryCount: Int = 0
    private var firstElapsed: Duration? = null
    private var lastElapsed: Duration? = null
    /**
     * Read once at construction, so every elapsed value is measured from when the tracker was
     * built.
     */
    private val startTime: Duration = now()

    fun snapshot(): AdOpportunityReport =
        AdOpportunityReport(
            readyChecks = requestCount,
            notReadyChecks = failureCount,
            failToShows = retryCount,
            timeUntilFirstCheck = firstElapsed,
            timeUntilLastCheck = lastElapsed
        )

    /**
     * firstElapsed is set only on the first call, while lastElapsed is overwritten on each call.
     * For example, calls 200 ms and 900 ms after start leave 200 ms and 900 ms.
     */
    fun recordElapsed() {
        if (firstElapsed == null) {
            firstElapsed = now() - startTime
        }
        lastElapsed = now() - startTime
    }

    fun incrementRetryCount() {
        retryCount++
    }

    private fun now(): Duration = timeProvider.getTimeMillis().toDuration(DurationUnit.MILLISECONDS)
}
