package com.weldedor.android.xmediator.core.internal

/** Native crash reports not sent yet; a report is deleted once sent. */
internal interface NativeCrashRepository {
    suspend fun getReports(): List<ErrorReport>

    /**
     * Call this after a report is sent, so getReports stops returning it.
     */
    suspend fun delete(report: ErrorReport)
}
