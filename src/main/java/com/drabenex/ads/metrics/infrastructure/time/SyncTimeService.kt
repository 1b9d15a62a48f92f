/*
 * Keeps a millisecond offset between server and local clocks so getCurrentTimeMillis returns
 * server-adjusted time. initialize must run before any other call, because it loads the saved
 * offset (0 when none is stored) into the lateinit deltaTime. update times a round trip, computes
 * a new offset, persists it asynchronously and applies it at once.
 */
package com.drabenex.ads.metrics.infrastructure.time

import com.drabenex.ads.metrics.domain.SimpleStore
import com.drabenex.ads.metrics.domain.time.TimeService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SyncTimeService(
    private val store: SimpleStore,
    private val getSystemTimeInMillis: () -> Long = System::currentTimeMillis
) : TimeService {

    private lateinit var deltaTime: DeltaTime

    suspend fun initialize() {
        // The stored value must be a String of digits; toLong throws on anything else.
        val delta = store.get(TIME_DELTA_KEY) as String?
        deltaTime = DeltaTime(delta?.toLong() ?: 0)
    }

    override fun getCurrentTimeMillis(): Long {
        val currentTime = getSystemTimeInMillis()
        return currentTime + deltaTime.currentDelta
    }

    /**
     * Estimates server minus local offset; e.g. sTime 1000, eTime 1200, server 5000 gives 5000 -
     * 1000 - 100 = 3900.
     */
    fun update(getServerTimeInMillis: () -> Long?) {
        val sTime = getSystemTimeInMillis()

        val responseTimestamp = getServerTimeInMillis()

        val eTime = getSystemTimeInMillis()
        val rtt = eTime - sTime

        // A null server timestamp leaves the current offset unchanged.
        responseTimestamp?.let {
            // Server time is assumed to be taken halfway through the round trip
            val newDelta = responseTimestamp - sTime - rtt / 2
            // Persisting runs on GlobalScope so update stays non-suspending; the in-memory delta
            // below is set without waiting for the write.
            GlobalScope.launch {
                store.set(TIME_DELTA_KEY, newDelta.toString())
            }
            deltaTime.currentDelta = newDelta
        }
    }

    data class DeltaTime(var currentDelta: Long = 0)

    companion object {
        const val TIME_DELTA_KEY = "sync_time_delta"
    }
}
