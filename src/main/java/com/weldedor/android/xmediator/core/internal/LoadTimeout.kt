package com.weldedor.android.xmediator.core.internal

import android.os.Handler
import kotlin.time.Duration

/**
 * Runs a callback on [handler] once [timeout] has passed since [start], unless cancelled first.
 * Starting again replaces the pending callback.
 */
internal class LoadTimeout(private val timeout: Duration, private val handler: Handler) {
    private var pending: Runnable? = null

    fun start(onTimeout: () -> Unit) {
        // Cancelling first keeps at most one callback pending per timeout.
        cancel()
        val runnable = Runnable { onTimeout() }
        pending = runnable
        handler.postDelayed(runnable, timeout.inWholeMilliseconds)
    }

    fun cancel() {
        pending?.let(handler::removeCallbacks)
        // pending stays set after the callback runs, so a later cancel then removes nothing.
        pending = null
    }
}
