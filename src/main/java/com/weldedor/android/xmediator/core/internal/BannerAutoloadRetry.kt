/*
 * Runs a pausable countdown that calls a callback once, for banner autoload retries. schedule
 * stores the callback and the time left. When not paused, it launches a coroutine that subtracts
 * delayMillis on each tick until the time runs out. pause cancels that coroutine but keeps
 * remainingMillis and pendingCallback, so resume restarts from what is left. From construction on,
 * app visibility changes in the given scope are passed to a StateChangeHandler built on this
 * instance.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class BannerAutoloadRetry(
    private val coroutineScope: CoroutineScope,
    private val delayMillis: Long,
    val uuid: String,
    appVisibilityState: AppVisibilityState,
) {
    val taskName = "autoload-retry"

    /**
     * Kept across pause so that resume can reschedule it, and cleared by stop.
     */
    private var pendingCallback: (() -> Unit)? = null
    private var job: Job? = null

    init {
        val stateChangeFlow = appVisibilityState.appStateFlow
        stateChangeFlow
            .onEach(StateChangeHandler(this)::handle)
            .launchIn(coroutineScope)
    }

    /**
     * Counted down in delayMillis steps, so it can drop below zero: with 200 ms ticks, a 300 ms
     * schedule ends after two ticks at -100.
     */
    var remainingMillis = AtomicLong(0)
        private set
    /**
     * Starts true, so a first schedule launches at once.
     */
    private var resumed: Boolean = true

    constructor(scope: CoroutineScope, uuid: String) :
            this(scope, 200, uuid, AppVisibilityState())

    private fun logTriggering(autoloadLog: AutoloadTriggeringLog) {
        XMediatorLogger.debug(
            Category.Banner,
            autoloadLog.prefixedWith(uuid)
        )
    }

    fun pause() {
        XMediatorLogger.debug(
            category = Category.Banner,
            message = { "$taskName is now paused".prefixedWith(uuid) }
        )
        resumed = false
        job?.cancel()
    }

    fun resume() {
        XMediatorLogger.debug(
            category = Category.Banner,
            message = { "$taskName is now resumed".prefixedWith(uuid) }
        )
        resumed = true

        // A countdown that is still running is left alone, so repeated resume calls don't restart
        // it.
        if (job?.isActive == true) return

        pendingCallback?.let { nonNullCallback ->
            schedule(remainingMillis.get(), nonNullCallback)
        }

    }

    fun stop() {
        pendingCallback = null
        remainingMillis.set(0)
        val current = job
        if (current?.isActive == true) {
            XMediatorLogger.debug(
                category = Category.Banner,
                message = { "$taskName has been stopped".prefixedWith(uuid) }
            )
            current.cancel()
        }
    }

    fun schedule(millis: Long, callback: () -> Unit) {
        job?.cancel()             // cancel any existing scheduled job
        remainingMillis.set(millis)
        pendingCallback = callback

        // While paused, only the time and callback are stored, and resume launches the job later.
        if (resumed) {
            XMediatorLogger.debug(
                category = Category.Banner,
                message = { "Scheduling ${taskName} in $millis ms".prefixedWith(uuid) }
            )
            // The job is a child of the scope passed in, so cancelling that scope also ends the
            // countdown.
            job = coroutineScope.launch {
                // wait loop, can be paused/resumed
                while (remainingMillis.get() > 0) {
                    delay(delayMillis)
                    remainingMillis.addAndGet(-delayMillis)
                }
                // timer has finished -> trigger callback
                logTriggering(
                    AutoloadTriggeringLog(this@BannerAutoloadRetry)
                )
                // Clears the pending callback before it runs, so a later resume does not trigger it
                // again and a retry that the callback schedules is kept.
                stop()
                callback()
            }
        }
    }
}
