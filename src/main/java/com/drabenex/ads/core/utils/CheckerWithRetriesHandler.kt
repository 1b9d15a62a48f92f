/*
 * Handler that posts itself again after each delay while the task returns false, counts down the
 * retries, and calls onNoMoreRetries once they are spent.
 */
package com.drabenex.ads.core.utils

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message

@SuppressLint("HandlerLeak")
internal class CheckerWithRetriesHandler(
    private var retries: Int,
    private val delay: Long,
    private val task: () -> Boolean,
    private val onNoMoreRetries: () -> Unit
) : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Post-decrement: with retries 2 and a task that keeps failing, the task runs on two
        // messages and the third message calls onNoMoreRetries.
        if (retries-- > 0) {
            if (!task()) {
                // Posts message code 1, the same code that CheckerWithRetries.dispose removes.
                sendEmptyMessageDelayed(1, delay)
            }
        } else {
            onNoMoreRetries()
        }
    }

}
