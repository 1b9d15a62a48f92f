package com.weldedor.android.xmediator.core.internal

import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CrashReporter(
    private val maxAttempts: Int,
    private val timeProvider: TimeProvider,
) : Initializer {

    constructor(
        maxAttempts: Int = 7,
    ) : this(
        maxAttempts,
        EventViewerServiceLocator.timeProvider(),
    )

    private lateinit var repository: CrashRepository

    private val attemptId = 1
    /**
     * Locale.US keeps the lowercase key stable whatever the device locale.
     */
    private val crashType = "TOTAL_CRASH".lowercase(Locale.US)
    /**
     * Lets the previous-execution crash be recorded at most once per instance, even if initialize
     * runs again.
     */
    private val isCrashOnPrevious = AtomicBoolean(true)
    private var totalCrashes = crashType to 0
    private val crashPrevious = CrashDetector()
    private val crashListener = CrashlyticsHelper()
    private val scope = CoroutineScope(Dispatchers.IO)

    override suspend fun initialize(worker: HealthCheckWorker) {
        // Work runs on the IO scope, so initialize returns before the repository is created;
        // reading the repository earlier throws for an uninitialized lateinit.
        scope.launch {
            repository = CrashRepository(worker, maxAttempts)
            reportPreviousCrash()
            // Runs after reportPreviousCrash so the count includes an attempt just recorded.
            syncCrashCount()
        }
    }

    private suspend fun reportPreviousCrash() {
        if (crashListener.didCrashOnPreviousExecution() && isCrashOnPrevious.get()) {
            isCrashOnPrevious.set(false)
            repository.recordAttempt(CrashAttempt(attemptId, timeProvider.now()))
            crashLogger("Crash detected on previous execution")
        }
    }

    private suspend fun syncCrashCount() {
        (repository.getCrashCount(attemptId) ?: 0).let { total ->
            totalCrashes = totalCrashes.copy(second = total)
            DiagnosticsLog.log(totalCrashes, InfoLevel.UNSET)
        }
    }
}
