/*
 * Pausable countdown that runs a callback once its time has elapsed, ticking in a coroutine
 * launched on the given context. schedule stores the callback and the time. pause cancels the
 * ticking job but keeps remainingTime, and resume reschedules with whatever time is left.
 */
package com.drabenex.xads.preloader.infrastructure

import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Timer(
    private val coroutineContext: CoroutineContext,
    private val interval: Long = 200
) {
    private var job: Job? = null
    private var savedCallback: (() -> Unit)? = null
    val remainingTime = AtomicLong(0)
    private var resumed = true

    fun schedule(time: Long, callback: () -> Unit) {
        job?.cancel()
        remainingTime.set(time)
        savedCallback = callback
        if (resumed) {
            job = CoroutineScope(coroutineContext).launch {
                // Counts down in interval steps, so firing rounds up: a time of 500 with an
                // interval of 200 ticks to 300, 100 and -100, and fires after 600 ms.
                while (remainingTime.get() > 0) {
                    delay(interval)
                    remainingTime.addAndGet(-interval)
                }
                callback()
                cancel()
            }
        }
    }

    fun pause() {
        resumed = false
        job?.cancel()
    }

    fun cancel() {
        this.savedCallback = null
        this.remainingTime.set(0L)
        if (job?.isActive == true) {
            job?.cancel()
        }
    }

    fun resume() {
        resumed = true
        if (job?.isActive == true) {
            return
        }
        savedCallback?.let { schedule(remainingTime.get(), it) }
    }
}
