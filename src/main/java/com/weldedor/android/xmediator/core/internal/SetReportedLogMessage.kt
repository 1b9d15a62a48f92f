/*
 * Lazily builds a log line showing the reported error for deferred logging.
 */
package com.weldedor.android.xmediator.core.internal

internal class SetReportedLogMessage(private val reported: ErrorReport) : () -> String {
    override fun invoke(): String = LogBuilder.start("setReported: ")
        .append(reported)
        .toString()
}
