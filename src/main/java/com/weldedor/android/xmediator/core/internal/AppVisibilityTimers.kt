/*
 * Keeps a shared list of countdown timers in step with app visibility. A collector on the main
 * dispatcher pauses every listed timer when the app goes to the background and resumes them
 * otherwise. Each new timer's action is wrapped in a RemoveAfterAction that receives this object
 * and the timer.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class AppVisibilityTimers(
    appVisibility: AppVisibilityState,
    dispatchers: CoroutineDispatchers,
    val timers: MutableList<CountdownTimer> = mutableListOf(),
) {
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.getMainDispatcher())
    private var isInBackground = false

    init {
        appVisibility.appStateFlow.onEach {
            isInBackground = it == AppVisibility.Background
            if (it == AppVisibility.Background) {
                pauseAll()
            } else {
                resumeAll()
            }
        }.launchIn(scope)
    }

    private fun pauseAll() {
        timers.forEach { it.pause() }
    }

    private fun resumeAll() {
        timers.forEach { it.resume() }
    }

    fun addTimer(millis: Long, action: suspend () -> Unit) {
        CountdownTimer(scope.coroutineContext).let {
            val action = RemoveAfterAction(this, it, action)
            it.schedule(millis, action)

            timers.add(it)
            // A timer added while backgrounded starts paused; otherwise it would run until the
            // next visibility change, since pauseAll only reaches timers already listed.
            if (isInBackground) it.pause()
        }
    }
}
