package com.weldedor.android.xmediator.core.internal

import android.app.ApplicationExitInfo
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class CrashReportFactory(
    timeProvider: SystemTimeProvider,
) {

    private val timeProvider: TimeProvider = timeProvider
    private val processNameProvider: () -> String = ProcessNameProvider.DEFAULT

    /**
     * Timestamp and toggles are taken at build time, not at the moment the throwable was raised.
     */
    fun buildCrashReport(throwable: Throwable, errorRule: ComponentTerms): CrashReport =
        CrashReport(
            process = processNameProvider(),
            name = "crash",
            timestamp = timestamp(timeProvider),
            source = errorRule.component,
            message = throwable.message,
            threads = Thread.activeCount(),
            stacktrace = throwable.stackTrace.formatted(),
            configurations = XMediatorToggles.getAll(),
        )

    /**
     * Shares the crash layout but labels it anr and takes the stack trace and message from the
     * caller.
     */
    fun buildAnrReport(errorRule: ComponentTerms, shortMsg: String, stacktrace: Array<StackTraceElement>): CrashReport =
        CrashReport(
            process = processNameProvider(),
            name = "anr",
            timestamp = timestamp(timeProvider),
            source = errorRule.component,
            message = shortMsg,
            threads = Thread.activeCount(),
            stacktrace = stacktrace.formatted(),
            configurations = XMediatorToggles.getAll(),
        )

    /**
     * Native exits have no Java stack or thread count, so threads is 0, stacktrace null and the
     * time comes from the exit record.
     */
    fun buildNativeCrashReport(applicationExitInfo: ApplicationExitInfo): CrashReport =
        CrashReport(
            process = processNameProvider(),
            name = "crash",
            timestamp = applicationExitInfo.timestamp,
            source = "native",
            message = applicationExitInfo.description,
            threads = 0,
            stacktrace = null,
            configurations = emptySet()
        )
}
