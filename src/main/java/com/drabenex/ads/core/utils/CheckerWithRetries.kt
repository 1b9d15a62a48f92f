/*
 * Runs a check on the creating thread's handler after each delay until the check passes or the
 * retries are used up, at which point dismiss runs; dispose cancels any pending run.
 */
package com.drabenex.ads.core.utils

import android.os.Handler

class CheckerWithRetries(
    retries: Int,
    private val delay: Long,
    check: () -> Boolean,
    dismiss: () -> Unit
) {
    var handler: Handler? = CheckerWithRetriesHandler(retries, delay, check, dismiss)
    fun start() {
        handler?.sendEmptyMessageDelayed(FAKE_MESSAGE, delay)
    }

    fun dispose() {
        handler?.removeMessages(FAKE_MESSAGE)
        handler = null
    }

    companion object {
        const val FAKE_MESSAGE = 1
    }
}
