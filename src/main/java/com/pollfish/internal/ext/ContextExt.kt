package com.pollfish.internal.ext

import android.content.Context
import android.os.Handler
import android.os.Looper

/**
 * Runs the given action on the UI thread: at once when called there, else posted to it.
 */
fun Context.runOnUiThread(action: () -> Unit) {
    // On the main thread the action runs before this returns.
    if (Looper.myLooper() == Looper.getMainLooper()) action() else Handler(Looper.getMainLooper()).post(action)
}
