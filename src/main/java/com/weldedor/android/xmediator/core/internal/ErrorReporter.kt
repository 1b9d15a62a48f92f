/*
 * Turns a throwable and its error rule into a crash report through the factory, then stores that
 * report in the error report repository.
 */
package com.weldedor.android.xmediator.core.internal

internal class ErrorReporter(
    private val errorReportFactory: CrashReportFactory,
    private val repository: ErrorReportRepository,
) {

    fun report(
        throwable: Throwable,
        errorRule: ComponentTerms,
    ) {
        val report = errorReportFactory.buildCrashReport(
            throwable = throwable,
            errorRule = errorRule,
        )
        repository.addItem(report)
    }
}
