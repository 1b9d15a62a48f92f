/*
 * Forwards load events to an AdEventReporter but holds back request results until flushPending
 * opens dispatch. After that, onEvent reports each result at once with a snapshot of the tracker
 * from setAdOpportunityTracker, if one is set. State, creation and failure reports bypass this
 * gate.
 */
package com.weldedor.android.xmediator.core.internal

internal class LoadResultNotifier(private val notifierService: AdEventReporter) : AdEventListener {

    /**
     * This is a single slot. A second result that arrives before flushPending overwrites the
     * first, and the first is never reported.
     */
    private var pendingLoadResult: LoadResult2? = null
    private var pendingAdImpressionTimer: LoadMetricsTracker? = null
    private var loadDispatchStarted = false

    fun notifyState(placementId: String?) {
        notifierService.reportLoading(placementId)
    }

    fun notifyEvent(impressionId: String?) {
        notifierService.reportCreated(impressionId)
    }

    fun setAdOpportunityTracker(adOpportunityTracker: LoadMetricsTracker) {
        this.pendingAdImpressionTimer = adOpportunityTracker
    }

    /**
     * If a result is pending, it is reported and cleared. Dispatch is then opened, so later
     * results are reported as they arrive.
     */
    fun flushPending() {
        pendingLoadResult?.let { result ->
            notifierService.reportRequestResult(result, pendingAdImpressionTimer?.snapshot())
        }
        pendingLoadResult = null
        // Opening dispatch after clearing the slot means a result is never reported twice.
        loadDispatchStarted = true
    }

    override fun onEvent(loadResult: LoadResult2) {
        if (loadDispatchStarted) {
            notifierService.reportRequestResult(loadResult, pendingAdImpressionTimer?.snapshot())
        } else {
            pendingLoadResult = loadResult
        }
    }

    override fun onResult(adImpression: String?, error: LoadOutcome.RequestError) {
        notifierService.reportFailedRequest(adImpression, error)
    }
}
