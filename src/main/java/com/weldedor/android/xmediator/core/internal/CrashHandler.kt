/*
 * Uncaught-exception handler that saves a crash only when an error rule matches it, then passes
 * the exception on to the previous handler if one is set.
 */
package com.weldedor.android.xmediator.core.internal

internal class CrashHandler(
    private val saveCrash: ErrorReporter,
    private val errorAttributionService: ErrorRuleMatcher
) : Thread.UncaughtExceptionHandler {
    /**
     * Stays null unless assigned, and while it is null the exception goes to no other handler.
     */
    var previousHandler: Thread.UncaughtExceptionHandler? = null
    override fun uncaughtException(thread: Thread, exception: Throwable) {
        try {
            val errorRuleMatch = errorAttributionService.findRule(exception)
            if (errorRuleMatch != null) {
                saveCrash.report(exception, errorRuleMatch)
            }
        } catch (e: Throwable) {
            // A failure while saving the crash must not keep the previous handler from running
        } finally {
            previousHandler?.uncaughtException(thread, exception)
        }
    }
}
