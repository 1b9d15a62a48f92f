/*
 * Turns a lifetime stats report into the payload Gson writes, converting both durations to whole
 * milliseconds.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

/**
 * The lifetime stats as sent in requests ("lts"): both times in milliseconds.
 */
internal class LifetimeStatsPayload(
    @SerializedName("time_since_first_activity") private val timeSinceFirstActivity: Long,
    @SerializedName("time_since_last_activity") private val timeSinceLastActivity: Long,
    @SerializedName("session_count") private val sessionCount: Int,
) {
    internal companion object Factory {
        /**
         * inWholeMilliseconds drops the fraction, so a duration of 1.9 ms is sent as 1, while the
         * session count passes through unchanged.
         */
        fun from(report: LifetimeStatsReport) = LifetimeStatsPayload(
            timeSinceFirstActivity = report.timeSinceFirstActivity.inWholeMilliseconds,
            timeSinceLastActivity = report.timeSinceLastActivity.inWholeMilliseconds,
            sessionCount = report.sessionCount,
        )
    }
}
