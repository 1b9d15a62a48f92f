package com.weldedor.android.xmediator.core.internal

/**
 * Reports an ad's load events: to the event viewer, and the load results to the backend.
 */
internal interface AdEventReporter {
    /**
     * The uuid may be null, and implementations must accept that.
     */
    fun reportCreated(uuid: String?)

    fun reportLoading(uuid: String?)

    fun reportLoadResult(loadResult: LoadResult2)

    fun reportRequestResult(loadResult: LoadResult2, adError: AdOpportunityReport?)

    fun reportFailedRequest(uuid: String?, error: LoadOutcome.RequestError)
}
