/*
 * Schedules retries on the given timer with exponential backoff, growing the delay on each call
 * until reset stops the timer and starts over.
 */
package com.weldedor.android.xmediator.core.internal

import com.weldedor.android.xmediator.core.internal.RetryPolicy2.RetryConfiguration
import kotlin.math.min

internal class BackoffScheduler(
    private val configuration: RetryConfiguration,
    private val timer: BannerAutoloadRetry
) {
    private var currentDelay: Long = 0L

    fun schedule(action: () -> Unit) {
        // With initial 1000, multiplier 2 and max 5000, successive calls wait 1000, 2000, 4000,
        // 5000, 5000.
        currentDelay = if (currentDelay == 0L) configuration.initialDelay.toLong() else (currentDelay * configuration.multiplier).toLong()
        currentDelay = min(currentDelay, configuration.maxDelay.toLong())
        timer.schedule(currentDelay, action)
    }

    fun reset() {
        timer.stop()
        currentDelay = 0L
    }
}
