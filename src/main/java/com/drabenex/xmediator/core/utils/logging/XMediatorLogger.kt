/*
 * Hands each log line to every registered appender and keeps the latest log config and metadata,
 * so they reach appenders whatever order they are set and added in. Each setter stores its value
 * first, then pushes it to every LogConfigAware appender already present, while addLoggingAppender
 * gives a newly added one the stored values. Lines without a category go out as DEFAULT.
 */
package com.drabenex.xmediator.core.utils.logging

import com.drabenex.xmediator.core.domain.papertrail.LogConfig
import com.drabenex.xmediator.core.utils.logging.appenders.LogConfigAware
import com.drabenex.xmediator.core.utils.logging.appenders.LoggingAppender
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The SDK's logger: hands each line to every appender added. The log config and metadata are
 * kept, so appenders added later get them too.
 */
object XMediatorLogger {
    /**
     * Copy-on-write lets log calls iterate while appenders are added from other threads;
     * duplicates are found by equals, so an equal second appender is not added.
     */
    private val appenders = CopyOnWriteArraySet<LoggingAppender>()

    /**
     * Volatile so an appender added on another thread reads the latest stored config.
     */
    @Volatile
    private var logConfig: LogConfig? = null

    @Volatile
    private var metadata: Metadata? = null

    fun addLoggingAppender(appender: LoggingAppender) {
        // Only an appender actually added is configured; adding an equal one again changes
        // nothing.
        if (appenders.add(appender) && appender is LogConfigAware) {
            logConfig?.let(appender::setLogConfig)
            metadata?.let(appender::setMetadata)
        }
    }

    fun setLogConfig(logConfig: LogConfig) {
        this.logConfig = logConfig
        appenders.filterIsInstance<LogConfigAware>().forEach { it.setLogConfig(logConfig) }
    }

    fun setMetadata(metadata: Metadata) {
        this.metadata = metadata
        appenders.filterIsInstance<LogConfigAware>().forEach { it.setMetadata(metadata) }
    }

    fun debug(category: Category?, message: () -> String) = log(Level.DEBUG, category, message)

    fun debug(message: () -> String) = log(Level.DEBUG, null, message)

    fun info(category: Category?, message: () -> String) = log(Level.INFO, category, message)

    fun info(message: () -> String) = log(Level.INFO, null, message)

    fun warning(category: Category?, message: () -> String) = log(Level.WARN, category, message)

    fun warning(message: () -> String) = log(Level.WARN, null, message)

    fun error(category: Category?, message: () -> String) = log(Level.ERROR, category, message)

    fun error(message: () -> String) = log(Level.ERROR, null, message)

    fun log(level: Level, category: Category?, message: () -> String) {
        val lineCategory = category ?: Category.default
        // The message stays unbuilt here; each appender that uses it builds it itself.
        appenders.forEach { it.sendLog(lineCategory, level, message) }
    }
}
