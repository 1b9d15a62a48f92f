package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * The `lcs` block of an event: the ad opportunity checks of one ad lifecycle, times in ms.
 */
internal class LifecycleStats(
    @SerializedName("ready_checks") private val readyChecks: Int,
    @SerializedName("not_ready_checks") private val notReadyChecks: Int,
    @SerializedName("fail_to_shows") private val failToShows: Int,
    @SerializedName("time_until_first_check") private val timeUntilFirstCheck: Long?,
    @SerializedName("time_until_last_check") private val timeUntilLastCheck: Long?,
) {
    internal object Factory {
        /** No report gives no block. */
        fun from(report: AdOpportunityReport?): LifecycleStats? = report?.let {
            // Check counts go in as they are. The two times become whole milliseconds, truncated
            // (1.9ms gives 1), and a missing time stays null.
            LifecycleStats(
                it.readyChecks,
                it.notReadyChecks,
                it.failToShows,
                it.timeUntilFirstCheck?.inWholeMilliseconds,
                it.timeUntilLastCheck?.inWholeMilliseconds,
            )
        }
    }
}
