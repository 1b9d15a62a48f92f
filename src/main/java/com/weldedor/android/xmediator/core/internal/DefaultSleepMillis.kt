package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * Default implementation that blocks the calling thread with a coroutine delay.
 */
internal class DefaultSleepMillis : SleepMillis {
    /**
     * runBlocking blocks the caller for millis and throws if the thread is interrupted.
     */
    @Throws(InterruptedException::class)
    override fun sleep(millis: Long) = runBlocking { delay(millis) }
}
