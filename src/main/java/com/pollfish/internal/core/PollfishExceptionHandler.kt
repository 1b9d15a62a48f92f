package com.pollfish.internal.core

import com.pollfish.internal.core.logger.Report
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel

internal class PollfishExceptionHandler(
    private val oldHandler: Thread.UncaughtExceptionHandler?,
    private val viewModel: PollfishViewModel
) : Thread.UncaughtExceptionHandler {
    /**
     * Reports only crashes that involve com.pollfish, checking the top frame, then the cause's top
     * frame, then the whole trace text.
     */
    override fun uncaughtException(t: Thread, e: Throwable) {
        // Get the STE associated with
        // the exception
        val element = e.stackTrace.firstOrNull()
        // firstOrNull() gives null on an empty stack trace, so a throwable without frames falls
        // through to the later checks.
        var report = element?.className?.contains("com.pollfish") == true

        if (!report) {
            report = e.cause?.stackTrace?.firstOrNull()?.className?.contains("com.pollfish") == true
        }

        if (!report) {
            report = e.stackTraceToString().contains("com.pollfish")
        }

        if (report) {
            viewModel.reportError(
                Report.Type.FATAL,
                Result.Error.UncaughtException(e),
            )
        }

        // Always hands the throwable on to the previous handler, so the default crash behaviour
        // still happens.
        oldHandler?.uncaughtException(t, e)
    }
}
