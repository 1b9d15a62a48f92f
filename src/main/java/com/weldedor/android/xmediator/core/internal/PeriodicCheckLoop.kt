/*
 * Polls an impression tracker: after each configured interval, until the scope is cancelled, it
 * processes state while nothing has been impressed yet.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal class PeriodicCheckLoop(private val owner: ImpressionTracker) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(owner.config!!.interval)
            if (!owner.impressed.get()) {
                owner.processState()
            }
        }
    }
}
