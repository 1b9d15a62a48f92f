/*
 * An error report that Gson serializes, with each field mapped to a snake_case JSON key.
 * ErrorReportMapper builds it from an ErrorReport.
 */
package com.weldedor.android.xmediator.core.internal

import com.google.gson.annotations.SerializedName

internal class ErrorReportDto(

    /**
     * Error timestamp
     */
    @SerializedName("event_timestamp")
    private val eventTimestamp: Long,

    /**
     * Report type
     */
    @SerializedName("type")
    private val type: String,

    /**
     * Report component
     */
    @SerializedName("component")
    private val component: String?,

    /**
     * The number of threads that exist
     */
    @SerializedName("thread_count")
    private val threadCount: Int?,

    /**
     * The message error
     */
    @SerializedName("message")
    private val message: String?,

    /**
     * Stack trace lines
     */
    @SerializedName("stacktrace")
    private val stacktrace: List<String>,

    /**
     * Toggles attached to the report
     */
    @SerializedName("toggles")
    private val toggles: Set<String>,
) {

    internal object ErrorReportMapper {
        /**
         * adFormat is split on '|' into the stacktrace list, so "a|b" gives ["a","b"]. A null
         * adFormat becomes an empty list and null labels become an empty set, so those two JSON
         * fields are never null. rank fills threadCount, and auctionId fills message.
         */
        fun fromErrorReport(errorReport: ErrorReport) = ErrorReportDto(
            eventTimestamp = errorReport.timestamp,
            type = errorReport.type,
            component = errorReport.source,
            threadCount = errorReport.rank,
            message = errorReport.auctionId,
            stacktrace = errorReport.adFormat?.split("|") ?: emptyList(),
            toggles = errorReport.labels ?: emptySet(),
        )
    }

}
