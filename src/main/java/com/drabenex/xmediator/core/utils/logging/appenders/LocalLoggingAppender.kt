package com.drabenex.xmediator.core.utils.logging.appenders

import android.util.Log
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

/** Writes every line to logcat, tagged with its category. */
class LocalLoggingAppender : LoggingAppender {
    override fun sendLog(category: Category, level: Level, message: () -> String) {
        // Every level reaches logcat, since nothing is filtered here. The message is built for
        // every line.
        Log.println(level.verbosity, TAG, "[${category.name}] ${message()}")
    }

    // Appenders are kept in a set: one local appender is enough.
    override fun equals(other: Any?): Boolean = other is LocalLoggingAppender

    /**
     * Must agree with equals, so every instance returns the same hash.
     */
    override fun hashCode(): Int = TAG.hashCode()

    private companion object {
        const val TAG = "XMediator"
    }
}
