/*
 * Writes Moloco error messages to Android's log, tagged "Moloco" by default.
 */
package com.moloco.sdk.internal

import android.util.Log

internal object MolocoLogger {
    fun error(tag: String = "Moloco", message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
    }
}
