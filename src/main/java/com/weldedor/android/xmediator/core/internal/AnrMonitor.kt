/*
 * Watches the main thread for stalls through ANRWatchDog and keeps a stored count of them.
 * processEvent takes the event store, prunes old entries, loads the stored count, then starts the
 * watchdog. Each detection runs on a coroutine that stores a timestamped event, increments the
 * count and publishes it through ProviderRegistry. The store is a lateinit field, so processEvent
 * must run before any detection or any direct syncAnrCount call.
 */
package com.weldedor.android.xmediator.core.internal

import com.github.anrwatchdog.ANRError
import com.github.anrwatchdog.ANRWatchDog
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class AnrMonitor internal constructor(
    private val checkHour: Int,
    private val anrWatchDog: ANRWatchDog,
    coroutineScope: CoroutineContext,
    private val logger: (String) -> Unit,
    private val timeProvider: TimeProvider,
) : EventProcessor {

    /**
     * Production wiring: a 6000 ms ANRWatchDog timeout, the IO dispatcher for reporting, and the
     * shared latency tracker as the clock.
     */
    constructor(logger: (String) -> Unit) : this(
        checkHour = 7,
        anrWatchDog = ANRWatchDog(6000),
        coroutineScope = Dispatchers.IO,
        logger = logger,
        timeProvider = CoreServiceLocator.latencyTracker,
    )

    private val metricKey = "TOTAL_ANR".lowercase(Locale.US)
    /**
     * Atomic because each detection launches its own coroutine, so increments may run
     * concurrently.
     */
    private val anrCount = AtomicInteger(0)
    private val scope = CoroutineScope(coroutineScope)
    private val anrListener = ANRWatchDog.ANRListener(::onAnrDetected)

    private lateinit var healthCheckRepository: EventStore

    override suspend fun processEvent(event: HealthEventRepository) {
        healthCheckRepository = event
        // Drop stored ANR events older than the threshold derived from checkHour
        val threshold = Calendar.getInstance().subtractDays(checkHour)
        // Pruning happens before counting, so the published total covers only the events that were
        // kept.
        healthCheckRepository.deleteEvents(0, threshold)
        syncAnrCount()
        // The listener is attached before start so that no detection is missed, and pauses while a
        // debugger is attached are not reported.
        anrWatchDog.setIgnoreDebugger(true).setANRListener(anrListener).start()
    }

    private fun onAnrDetected(errorInfo: ANRError?) {
        // Hands off to a coroutine because storing the event is a suspend call and the watchdog
        // callback is not.
        scope.launch { reportAnr(errorInfo) }
    }

    private suspend fun reportAnr(errorInfo: ANRError?) {
        val currentTime = timeProvider.getTimeMillis()
        healthCheckRepository.insertEvent(EventEntity(0, currentTime))
        // For example, if syncAnrCount loaded 3, the next detection publishes 4.
        ProviderRegistry.logProperty(metricKey to anrCount.incrementAndGet(), InfoLevel2.UNSET)
        logger("ANR detected: ${errorInfo?.message.orEmpty()}")
    }

    suspend fun syncAnrCount() {
        val count = healthCheckRepository.countEvents(0)
        anrCount.set(count ?: 0)
        ProviderRegistry.logProperty(metricKey to anrCount.get(), InfoLevel2.UNSET)
    }
}
