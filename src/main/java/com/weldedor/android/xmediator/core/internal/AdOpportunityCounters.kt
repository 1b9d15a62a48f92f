/*
 * Holds an ad opportunity's check, show-failure and timing counters under short JSON keys for
 * Gson. The nested factory builds one from an AdOpportunityReport by copying its counts and
 * turning its optional durations into milliseconds.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class AdOpportunityCounters(
    @SerializedName(value = "s_checks")
    private val successChecks: Int,
    @SerializedName(value = "f_checks")
    private val failedChecks: Int,
    @SerializedName(value = "f_shows")
    private val failedShows: Int,
    @SerializedName(value = "time_ufc")
    private val timeUntilFirstClick: Long?,
    @SerializedName(value = "time_ulc")
    private val timeUntilLastClick: Long?,
) {
    object AdOpportunityCountersFactory {
        /**
         * The report's check timings fill the click-time fields. A null duration stays null, and
         * inWholeMilliseconds truncates, so 1.9 ms becomes 1.
         */
        fun fromAdOpportunityReport(adOpportunityReport: AdOpportunityReport) = AdOpportunityCounters(
            successChecks = adOpportunityReport.readyChecks,
            failedChecks = adOpportunityReport.notReadyChecks,
            failedShows = adOpportunityReport.failToShows,
            timeUntilFirstClick = adOpportunityReport.timeUntilFirstCheck?.inWholeMilliseconds,
            timeUntilLastClick = adOpportunityReport.timeUntilLastCheck?.inWholeMilliseconds,
        )
    }
}
