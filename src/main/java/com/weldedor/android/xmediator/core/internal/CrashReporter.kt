/*
 * Records a crash from the previous run as an event and publishes the running crash count as a
 * property. processEvent launches a coroutine on an IO scope and returns without waiting for it.
 * That coroutine sets the repository, then runs reportPreviousCrash before syncCrashCount, so the
 * count includes any event just inserted. Calling either method before processEvent has set
 * repository throws, because it is lateinit.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class CrashReporter(
    val maxAttempts: Int,
    private val timeProvider: TimeProvider,
) : EventProcessor {

    constructor(
        maxAttempts: Int = 7,
    ) : this(
        maxAttempts,
        CoreServiceLocator.latencyTracker,
    )

    lateinit var repository: EventStore

    /**
     * Event key used for both the insert and the count, so they see the same rows.
     */
    val attemptId = 1
    /**
     * Locale.US keeps the result "total_crash" on devices whose default locale cases letters
     * differently.
     */
    private val crashType = "TOTAL_CRASH".lowercase(Locale.US)
    private val isCrashOnPrevious = AtomicBoolean(true)
    private var totalCrashes = crashType to 0
    private val crashPrevious = CrashlyticsHelper()
    private val crashListener = CrashlyticsHelper()
    private val scope = CoroutineScope(Dispatchers.IO)

    override suspend fun processEvent(worker: HealthEventRepository) {
        scope.launch {
            repository = worker
            reportPreviousCrash()
            syncCrashCount()
        }
    }

    suspend fun reportPreviousCrash() {
        // The flag is cleared after the first report, so later calls on this instance skip the
        // insert.
        if (crashListener.didCrashOnPreviousExecution() && isCrashOnPrevious.get()) {
            isCrashOnPrevious.set(false)
            repository.insertEvent(EventEntity(attemptId, timeProvider.getTimeMillis()))
            XMediatorLogger.debug(HealthTrackerMessage("Crash detected on previous execution"))
        }
    }

    /**
     * A null count from the store is published as 0.
     */
    suspend fun syncCrashCount() {
        (repository.countEvents(attemptId) ?: 0).let { total ->
            totalCrashes = totalCrashes.copy(second = total)
            ProviderRegistry.logProperty(totalCrashes, InfoLevel2.UNSET)
        }
    }
}
