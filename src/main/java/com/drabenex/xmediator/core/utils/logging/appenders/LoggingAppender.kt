package com.drabenex.xmediator.core.utils.logging.appenders

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level

/** A destination for log lines; the message is built only if the appender uses it. */
interface LoggingAppender {
    /**
     * Called for every line, on the caller's thread. If it throws, the appenders after it miss
     * that line.
     */
    fun sendLog(category: Category, level: Level, message: () -> String)
}
