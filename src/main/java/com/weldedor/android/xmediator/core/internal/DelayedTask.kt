/*
 * Runs a callback once after a delay that can be paused and resumed without losing the time
 * already elapsed. schedule stores the callback and the remaining time, then a coroutine in the
 * given context counts remainingMillis down in delayMillis steps (200 by default), invokes the
 * callback and calls stop. pause cancels that coroutine but keeps the callback and remaining time,
 * resume reschedules with what is left, and stop clears both.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class DelayedTask(
    private val coroutineContext: CoroutineContext,
    private val delayMillis: Long,
    private val taskName: String,
    val uuid: String,
) {

    constructor(
        coroutineContext: CoroutineContext,
        taskName: String,
        uuid: String,
    ) : this(coroutineContext, delayMillis = 200, taskName = taskName, uuid)

    private var job: Job? = null
    val remainingMillis: AtomicLong = AtomicLong(0)
    private var callback: (() -> Unit)? = null

    /**
     * Starts true, so schedule begins counting at once; while paused, schedule only stores the
     * callback and time for resume.
     */
    private var running: Boolean = true

    fun pause() {
        XMediatorLogger.debug(Category.banner, TaggedLogMessage(this) {
            "$taskName is now paused"
        })
        running = false
        job?.cancel()
    }

    fun resume() {
        XMediatorLogger.debug(Category.banner, TaggedLogMessage(this) {
            "$taskName is now resumed"
        })
        running = true
        // Skips rescheduling while a countdown is still active, so calling resume twice does not
        // start two countdowns.
        if (job?.isActive != true) {
            callback?.let { tryExecution ->
                schedule(remainingMillis.get(), tryExecution)
            }
        }
    }

    fun stop() {
        callback = null
        remainingMillis.set(0)
        if (job?.isActive == true) {
            XMediatorLogger.debug(Category.banner, TaggedLogMessage(this) {
                "$taskName has been stopped"
            })
            job?.cancel()
        }
    }

    fun schedule(remainingMillis: Long, tryExecution: () -> Unit) {
        // Cancels any earlier countdown so that only the newest callback is pending.
        job?.cancel()
        this.remainingMillis.set(remainingMillis)
        callback = tryExecution
        if (running) {
            XMediatorLogger.debug(Category.banner, TaggedLogMessage(this) {
                "Scheduling $taskName in $remainingMillis ms"
            })

            // Counts down in steps so that a pause keeps the remaining time
            job = CoroutineScope(coroutineContext).launch {
                // The time is rounded up to whole steps: schedule(500) with 200 ms steps goes 500,
                // 300, 100, -100 and fires after 600 ms. A pause during delay cancels before the
                // subtraction, so the interrupted step is not counted.
                while (this@DelayedTask.remainingMillis.get() > 0) {
                    delay(delayMillis)
                    this@DelayedTask.remainingMillis.addAndGet(-delayMillis)
                }

                logTrigger(this@DelayedTask)

                tryExecution.invoke()
                // Clearing the callback afterwards keeps a later resume from firing it again.
                stop()
            }
        }
    }

    companion object {
        private fun CoroutineScope.logTrigger(delayedTask: DelayedTask) {
            XMediatorLogger.debug(Category.banner, TaggedLogMessage(delayedTask) {
                "Triggering ${delayedTask.taskName}..."
            })
        }
    }
}
