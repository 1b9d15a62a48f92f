/*
 * Forwards stored error reports and, when the native-crash toggle is on, native crash reports,
 * logging each and optionally posting it to the error API with retries. startReporting launches
 * one coroutine per source in the given scope. Each report goes through sendReport first, then is
 * deleted from its repository.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.apiRequest
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class CrashReportSender(
    private val scope: CoroutineScope,
    private val repository: ErrorReportRepository,
    private val nativeCrashesRepository: NativeCrashRepository,
    private val errorMessageBuilder: ErrorMessageBuilder,
    private val errorReportsApi: ErrorReportApi,
    private val appDetails: AppDetails,
    private val isApiReportingEnabled: Boolean,
    private val isNativeCrashTrackingEnabled: Boolean,
) {
    fun startReporting() {
        scope.launch {
            // filter is inline, so the suspending sendReport can run inside it; every report is
            // sent before any is removed.
            repository.getItems().filter { report -> sendReport(report) }.forEach { report -> store(report) }
        }
        if (XMediatorToggles.trackNativeCrashes) {
            scope.launch { filterReports() }
        }
    }

    private fun store(report: ErrorReport) {
        repository.removeItem(report)
    }

    private suspend fun filterReports() {
        nativeCrashesRepository.getReports().filter { report -> sendReport(report) }.forEach { report ->
            nativeCrashesRepository.delete(report)
        }
    }

    /**
     * Logs first, so a report is always logged even when API sending is off.
     */
    private suspend fun sendReport(errorReport: ErrorReport): Boolean {
        logReportError(errorReport)
        if (XMediatorToggles.isSendReportsToApiEnabled) {
            withContext(Dispatchers.IO) {
                // If every attempt fails, the last exception leaves this method and ends that
                // coroutine's pass before any removal happens.
                sendWithRetry {
                    errorReportsApi.reportError(ErrorReportDto.ErrorReportMapper.fromErrorReport(errorReport))
                }
            }
        }
        // Always treated as handled, so the report is removed afterwards.
        return true
    }

    private suspend fun logReportError(it: ErrorReport) {
        val logMessage = errorMessageBuilder.buildMessage(it)
        XMediatorLogger.error(Category.errorReports, ErrorLogMessage(logMessage))
    }

    /**
     * Makes times-1 attempts that catch and log exceptions, waiting between them, then one last
     * attempt whose exception is not caught. If times is zero or less, block runs once with no
     * retry.
     */
    private suspend fun <T> retryWithBackoff(
        times: Int,
        initialDelay: Long,
        maxDelay: Long,
        factor: Double,
        block: suspend () -> T,
    ): T {
        var currentDelay = initialDelay
        repeat(times - 1) {
            try {
                return block()
            } catch (e: Exception) {
                XMediatorLogger.error(Category.apiRequest) { "Request failed: ${e.message}" }
                XMediatorLogger.debug(Category.apiRequest) { e.stackTraceToString() }
            }
            delay(currentDelay)
            // The delay grows by factor but never exceeds maxDelay.
            currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
        }
        return block()
    }

    private suspend fun <T> sendWithRetry(request: suspend () -> T): T {
        val initialDelay = 1000L
        val maxDelay = 6000L
        val factor = 5.0
        val numRetries = 3

        // With these values, three attempts are made, with waits of 1000 ms and then 5000 ms (1000
        // × 5) between them. The 6000 ms cap would apply from the next step.
        return retryWithBackoff(
            times = numRetries,
            initialDelay = initialDelay,
            maxDelay = maxDelay,
            factor = factor,
        ) {
            request()
        }
    }

    /**
     * Wraps a message that is already built so it fits the logger's lazy message parameter.
     */
    private class ErrorLogMessage(private val message: String) : () -> String {
        override fun invoke(): String = message
    }
}
