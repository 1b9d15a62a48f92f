/*
 * Turns on StrictMode checks and logs each violation as an error with its stack trace, instead of
 * crashing or using the platform's own penalties. The thread policy detects everything but applies
 * only to the thread that calls enable. The VM policy covers leaks across the whole process.
 */
package com.weldedor.android.xmediator.core.internal

import android.os.StrictMode
import android.os.strictmode.Violation
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.Executor

internal object StrictModeDetector {
    fun enable() {
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder()
                .detectAll()
                .penaltyListener(DirectExecutor()) {
                    logThreadViolation(it)
                }.build()
        )
        StrictMode.setVmPolicy(
            StrictMode.VmPolicy.Builder()
                .detectActivityLeaks()
                .detectLeakedClosableObjects()
                .detectLeakedSqlLiteObjects()
                .detectLeakedRegistrationObjects()
                .penaltyListener(DirectExecutor()) {
                    logVmViolation(it)
                }.build()
        )
    }

    private fun logThreadViolation(it: Violation) {
        XMediatorLogger.error { "(StrictMode): Thread policy violation: ${it.stackTraceToString()}" }
    }

    private fun logVmViolation(it: Violation) {
        XMediatorLogger.error { "(StrictMode): VM policy violation: ${it.stackTraceToString()}" }
    }

    /**
     * Runs each violation listener synchronously on the thread that reported the violation.
     */
    class DirectExecutor : Executor {
        override fun execute(r: Runnable) = r.run()
    }
}
