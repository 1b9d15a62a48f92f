package com.pollfish.internal.logger

import com.pollfish.internal.core.Result
import com.pollfish.internal.core.logger.PollfishLogger
import com.pollfish.internal.core.logger.Report
import com.pollfish.internal.core.logger.Reporter

/**
 * The logger implementation.
 */
internal class PollfishLoggerImpl(
    private val localReporter: Reporter,
    private val remoteReporter: Reporter
) : PollfishLogger {

    /**
     * Report info information in the console
     *
     * @param message the report message
     * @param error the optional error
     */
    override fun info(
        message: String, error: Result.Error?
    ) = localReporter.report(
        type = Report.Type.INFO,
        message = message,
        error = error
    )

    /**
     * Report debug information in the console
     *
     * @param message the report message
     * @param error the optional error
     */
    override fun debug(
        message: String, error: Result.Error?
    ) = localReporter.report(
        type = Report.Type.DEBUG,
        message = message,
        error = error
    )

    /**
     * Report error information in the console and as a remote event in Sentry
     *
     * @param message the report message
     * @param error the optional error
     */
    override fun error(
        message: String, error: Result.Error?
    ) {
        // The local report comes first, so if it throws, nothing is sent remotely.
        localReporter.report(
            type = Report.Type.ERROR,
            message = message,
            error = error
        )

        // Only error, fatal and warning reach the remote reporter; info and debug stay local.
        remoteReporter.report(
            type = Report.Type.ERROR,
            message = message,
            error = error
        )
    }

    /**
     * Report fatal information in the console and as a remote event in Sentry
     *
     * @param message the report message
     * @param error the optional error
     */
    override fun fatal(
        message: String, error: Result.Error?
    ) {
        localReporter.report(
            type = Report.Type.FATAL,
            message = message,
            error = error
        )

        remoteReporter.report(
            type = Report.Type.FATAL,
            message = message,
            error = error
        )
    }

    /**
     * Report warning information in the console and as a remote event in Sentry
     *
     * @param message the report message
     * @param error the optional error
     */
    override fun warning(
        message: String, error: Result.Error?
    ) {
        localReporter.report(
            type = Report.Type.WARNING,
            message = message,
            error = error
        )

        remoteReporter.report(
            type = Report.Type.WARNING,
            message = message,
            error = error
        )
    }
}
