/*
 * Builds ErrorReport values for three kinds of failure: a thrown exception, an ANR, and a native
 * process exit read from ApplicationExitInfo. The first two share the same sources: the process
 * name, the current time, the rule's component, the active thread count and the toggle labels.
 * They differ only in type and in where the message and stack come from. The native path takes its
 * time and description from the exit record and leaves the other fields zero, null or empty.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.ApplicationExitInfo
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class CrashReportFactory(
    timeProvider: SystemTimeProvider,
) {

    private val timeProvider: TimeProvider = timeProvider
    /**
     * The process name is fetched again for each report rather than cached.
     */
    private val processNameProvider: () -> String = ProcessNameProvider.DEFAULT

    /**
     * The throwable's message goes into auctionId and its formatted stack into adFormat; the
     * message may be null.
     */
    fun buildCrashReport(throwable: Throwable, errorRule: ComponentTerms): ErrorReport =
        ErrorReport(
            id = processNameProvider(),
            type = "crash",
            timestamp = timestamp(timeProvider),
            source = errorRule.component,
            auctionId = throwable.message,
            rank = Thread.activeCount(),
            adFormat = throwable.stackTrace.formatted(),
            labels = XMediatorToggles.getAll(),
        )

    fun buildAnrReport(errorRule: ComponentTerms, shortMsg: String, stacktrace: Array<StackTraceElement>): ErrorReport =
        ErrorReport(
            id = processNameProvider(),
            type = "anr",
            timestamp = timestamp(timeProvider),
            source = errorRule.component,
            auctionId = shortMsg,
            rank = Thread.activeCount(),
            adFormat = stacktrace.formatted(),
            labels = XMediatorToggles.getAll(),
        )

    /**
     * The timestamp comes from the exit record rather than the clock, so it marks when that
     * process ended.
     */
    fun buildNativeCrashReport(applicationExitInfo: ApplicationExitInfo): ErrorReport =
        ErrorReport(
            id = processNameProvider(),
            type = "crash",
            timestamp = applicationExitInfo.timestamp,
            source = "native",
            auctionId = applicationExitInfo.description,
            rank = 0,
            adFormat = null,
            labels = emptySet()
        )
}
