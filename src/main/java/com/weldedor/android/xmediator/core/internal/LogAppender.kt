/*
 * Forwards log sends, metadata and log config to a remote appender, keeping the last metadata and
 * config it was given. Each setter stores its value locally and pushes it to the remote appender
 * at once. refreshFromRepository re-pushes the stored values, taking a fresh config from the
 * provider only when the provider reports logging enabled.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.papertrail.LogConfig
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.Metadata
import com.drabenex.xmediator.core.utils.logging.appenders.LogConfigAware
import com.drabenex.xmediator.core.utils.logging.appenders.LoggingAppender

internal class LogAppender(
    private val repository: LoggingConfigProvider,
    private val remoteAppender: RemoteLoggingAppender = RemoteLoggingAppender(),
) : LoggingAppender,
    LogConfigAware {

    private var metadata: Metadata? = null
    private var logConfig: LogConfig? = null
    private val tag = "RemoteAppenderWrapper"

    /**
     * Metadata is re-sent only if it was set earlier; when the provider is disabled, any
     * previously stored config is re-sent unchanged.
     */
    fun refreshFromRepository() {
        metadata?.let { currentMetadata ->
            metadata = currentMetadata
            remoteAppender.setMetadata(currentMetadata)
        }

        if (repository.isEnabled()) {
            logConfig = repository.getLogConfig()
        }

        logConfig?.let { currentLogConfig ->
            logConfig = currentLogConfig
            remoteAppender.setLogConfig(currentLogConfig)
        }
    }

    /**
     * Equality rests only on the tag, which is the same constant for every instance, so any two
     * LogAppenders are equal and share one hash code.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as LogAppender

        if (tag != other.tag) return false

        return true
    }

    override fun hashCode(): Int {
        return tag.hashCode()
    }

    override fun sendLog(category: Category, level: Level, message: () -> String) {
        remoteAppender.sendLog(category, level, message)
    }

    override fun setLogConfig(logConfig: LogConfig) {
        this.logConfig = logConfig
        remoteAppender.setLogConfig(logConfig)
    }

    override fun setMetadata(metadata: Metadata) {
        this.metadata = metadata
        remoteAppender.setMetadata(metadata)
    }
}
