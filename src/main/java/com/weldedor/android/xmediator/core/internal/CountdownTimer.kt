/*
 * Runs a pausable countdown that calls a suspend callback once the scheduled time has elapsed, in
 * a new scope on the given context. schedule replaces any running countdown. pause cancels the job
 * but keeps the remaining time and the callback, and resume reschedules from them.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class CountdownTimer(
    private val coroutineContext: CoroutineContext,
    private val delayMillis: Long = 200
) {
    private var callback: (suspend () -> Unit)? = null
    private var job: Job? = null
    var remainingMillis = AtomicLong(0)
        private set
    private var enabled = true

    fun reset() {
        this.callback = null
        remainingMillis.set(0L)
        job?.takeIf { it.isActive }?.cancel()
    }

    fun schedule(millis: Long, callback: suspend () -> Unit) {
        job?.cancel()
        remainingMillis.set(millis)

        this.callback = callback

        if (enabled) {
            job = CoroutineScope(coroutineContext).launch {
                // counts down in steps so that pause/resume keeps the remaining time
                while (remainingMillis.get() > 0) {
                    delay(delayMillis)
                    // Steps of delayMillis can overshoot: 450 ms with 200 ms steps fires after
                    // three ticks, about 600 ms.
                    remainingMillis.addAndGet(-delayMillis)
                }
                callback()
                reset()
            }
        }
    }

    fun pause() {
        enabled = false
        job?.cancel()
    }

    fun resume() {
        enabled = true

        // A running countdown is kept, so resume never restarts it.
        if (job?.isActive == true) return

        callback?.let { nonNullCallback ->
            schedule(remainingMillis.get(), nonNullCallback)
        }
    }
}
