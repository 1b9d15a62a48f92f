package com.weldedor.android.xmediator.core.internal

/**
 * Turns a throwable and its rule into a crash report and queues it in the repository.
 */
internal class ErrorReporter(
    private val errorReportFactory: ErrorReportFactory,
    private val repository: ErrorReportRepository,
) {

    fun report(
        throwable: Throwable,
        errorRule: ErrorRule,
    ) {
        val report = errorReportFactory.buildCrashReport(
            throwable = throwable,
            errorRule = errorRule,
        )
        repository.addItem(report)
    }
}
