/*
 * Runs delayed retry callbacks on Timers that stop counting while the app is in the background.
 * The init block collects the visibility flow in coroutineScope, caches the background flag, and
 * pauses or resumes every pending timer. doOnRetry creates one Timer per request and keeps it in
 * timers until it fires. It starts the timer paused when the app is already backgrounded.
 */
package com.drabenex.xads.preloader.domain.services

import com.drabenex.xads.preloader.infrastructure.AppVisibility
import com.drabenex.xads.preloader.infrastructure.AppVisibilityState
import com.drabenex.xads.preloader.infrastructure.Timer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class RetryService(
    appVisibility: AppVisibilityState,
    private val coroutineScope: CoroutineScope = MainScope(),
    private val timers: MutableList<Timer> = mutableListOf()
) {
    private var isInBackground = false

    init {
        appVisibility.appVisibilityFlow
            .onEach {
                isInBackground = it == AppVisibility.Background
                if (it == AppVisibility.Background) {
                    pauseTimers()
                } else {
                    resumeTimers()
                }
            }.launchIn(coroutineScope)
    }

    fun doOnRetry(timeout: Long, callback: () -> Unit) {
        val timer = Timer(coroutineScope.coroutineContext)
        timer.schedule(timeout) {
            // Drops the fired timer before running the callback, so later visibility changes no
            // longer pause or resume it.
            timers.remove(timer)
            callback()
        }

        timers.add(timer)
        if (isInBackground) timer.pause()
    }

    /**
     * Pausea todos los temporizadores sin borrar su tiempo restante.
     */
    private fun pauseTimers() {
        timers.forEach { it.pause() }
    }

    private fun resumeTimers() {
        timers.forEach { it.resume() }
    }
}
