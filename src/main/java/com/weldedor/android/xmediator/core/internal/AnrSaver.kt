/*
 * Turns a detected ANR into a report through the factory, then stores that report in the
 * repository.
 */
package com.weldedor.android.xmediator.core.internal

internal class AnrSaver(
    private val errorReportFactory: CrashReportFactory,
    private val repository: ErrorReportRepository,
) {
    fun saveAnr(errorRule: ComponentTerms, shortMsg: String, stacktrace: Array<StackTraceElement>) {
        val report = errorReportFactory.buildAnrReport(errorRule, shortMsg, stacktrace)
        repository.addItem(report)
    }
}
