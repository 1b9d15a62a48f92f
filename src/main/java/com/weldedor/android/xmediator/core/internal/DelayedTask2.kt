/*
 * Runs a callback after a countdown that pauses and resumes with visibility. A coroutine in a
 * scope built from the given context takes delayMillis off remainingMillis on each tick. A pause
 * therefore keeps the unspent time, and resume restarts from it. The visibility flow, with
 * repeated values dropped, drives pause and resume. schedule starts a countdown and fire skips it;
 * both end in stop, which clears the callback and cancels the context's Job if it carries one.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class DelayedTask2 constructor(
    private val context: CoroutineContext,
    taskName: String,
    val uuid: String,
    delayMillis: Long,
    visibilityFlow: Flow<Boolean>,
) {
    val remainingMillis = AtomicLong(0)

    private val taskName = taskName
    private val scope = CoroutineScope(context)
    private val delayMillis: Long
    private var job: Job? = null
    /**
     * Starts true, so a schedule call made before any visibility value arrives starts counting at
     * once.
     */
    private var resumed = true
    private var callback: (() -> Unit)? = null
    private var callbackReady = false

    constructor(context: CoroutineContext, taskName: String, uuid: String, visibilityFlow: Flow<Boolean>) :
        this(context, taskName, uuid, 200L, visibilityFlow)

    init {
        this.delayMillis = delayMillis
        visibilityFlow
            .distinctUntilChanged()
            .onEach {
                if (it) resume() else pause()
            }
            .launchIn(scope)
    }


    fun pause() {
        logTrigger { "${this.taskName} is now paused" }
        resumed = false
        job?.cancel()
    }

    fun resume() {
        logTrigger { "${this.taskName} is now resumed" }
        resumed = true
        if (job?.isActive == true) return
        // Nothing is scheduled without a callback; remainingMillis still holds what the paused job
        // had left.
        if (callback != null) schedule(remainingMillis.get())
    }

    fun stop() {
        callback = null
        remainingMillis.set(0)
        if (job?.isActive == true) {
            logTrigger { "${taskName} has been stopped" }
            job?.cancel()
        }
        context.cancel()
    }

    fun schedule(remaining: Long) {
        job?.cancel()
        remainingMillis.set(remaining)
        callbackReady = false
        // While paused, only the remaining time is recorded, and resume launches the countdown
        // later.
        if (!resumed) return
        logTrigger { "Scheduling ${taskName} in $remaining ms" }
        job = scope.launch {
            // The check runs once per tick, so 500 ms with 200 ms ticks counts 500, 300, 100, -100
            // and fires after 600 ms; a value of zero or less fires without waiting.
            while (remainingMillis.get() > 0) {
                delay(delayMillis)
                remainingMillis.addAndGet(-delayMillis)
            }
            logTrigger { "Triggering ${taskName}..." }
            callback?.invoke()
            markFired()
            stop()
        }
    }

    fun fire() {
        markFired()
        callback?.invoke()
        stop()
    }

    fun setCallback(callback: () -> Unit) {
        // A callback set after the countdown has already fired runs right away; schedule clears
        // this flag again.
        if (callbackReady) callback()
        this.callback = callback
    }

    private fun logTrigger(message: () -> String) = XMediatorLogger.debug(Category.banner) { message() }

    private fun markFired() {
        callbackReady = true
    }
}
