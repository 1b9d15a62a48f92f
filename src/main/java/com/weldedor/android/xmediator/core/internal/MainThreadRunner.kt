/*
 * Posts a block to the main looper's queue. The block runs later on the main thread and the caller
 * returns at once, even when it is already on the main thread.
 */
package com.weldedor.android.xmediator.core.internal

import android.os.Handler
import android.os.Looper
import com.drabenex.xmediator.core.utils.logging.Category

internal object MainThreadRunner {

    val TAG = Category("ADAPTER-LOADER")

    fun runOnMainThread(function: () -> (Unit)) {
        postToMainLooper(function)
    }

    private fun postToMainLooper(function: () -> (Unit)) {
        Handler(Looper.getMainLooper()).post {
            invokeBlock(function)
        }
    }

    private fun invokeBlock(block: () -> Unit) {
        block.invoke()
    }
}
