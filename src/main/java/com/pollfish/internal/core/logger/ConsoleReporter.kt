/*
 * Writes each report to Android's Logcat under one fixed tag, picking the log priority from the
 * report type.
 */
package com.pollfish.internal.core.logger

import android.util.Log
import com.pollfish.internal.core.Result

/**
 * Logger for the system console.
 */
internal class ConsoleReporter : Reporter {

    override fun report(type: Report.Type, message: String, error: Result.Error?) {
        when(type) {
            Report.Type.INFO -> Log.i(TAG, message)
            Report.Type.DEBUG -> Log.d(TAG, message)
            Report.Type.ERROR -> Log.e(TAG, message)
            // FATAL goes to Log.wtf, Android's level for conditions that should never happen.
            Report.Type.FATAL -> Log.wtf(TAG, message)
            Report.Type.WARNING -> Log.w(TAG, message)
        }
    }

    companion object {
        /**
         * Console tag.
         */
        const val TAG = "Pollfish"
    }
}
