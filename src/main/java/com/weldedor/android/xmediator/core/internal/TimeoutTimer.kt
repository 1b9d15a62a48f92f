/*
 * Runs a callback once, after a delay, on the given Handler's thread unless it is cancelled first.
 * Only the first start call posts the delayed check.
 */
package com.weldedor.android.xmediator.core.internal

import android.os.Handler
import kotlin.time.Duration

internal class TimeoutTimer(private val timeout: Duration, private val handler: Handler) {

    private var isStarted = false
    private var isExpired = false
    private var timeoutCallback: (() -> Unit)? = null

    private fun onTimeout() {
        if (!isExpired) {
            this.timeoutCallback?.invoke()
            this.timeoutCallback = null
            isExpired = true
        }
    }

    fun cancel() {
        isExpired = true
    }

    fun setTimeoutCallback(onTimeoutCallback: () -> Unit) {
        this.timeoutCallback = onTimeoutCallback
    }

    fun start(onTimeoutCallback: () -> Unit) {
        if (isStarted) return
        isStarted = true
        this.timeoutCallback = onTimeoutCallback
        // cancel does not remove this runnable; it still fires, sees isExpired and skips the
        // callback.
        handler.postDelayed({ onTimeout() }, timeout.inWholeMilliseconds)
    }
}
