/*
 * Forwards log entries to a remote logger once a LogConfig is set. Entries are filtered by a
 * global toggle, a one-day expiry counted from construction, the config's minimum verbosity and
 * its allowed categories. Each accepted entry is sent on a coroutine in the given scope: first the
 * config's app key, then any stored metadata, then the message, whose text is built only inside
 * that coroutine.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.papertrail.LogConfig
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.Metadata
import com.drabenex.xmediator.core.utils.logging.appenders.LogConfigAware
import com.drabenex.xmediator.core.utils.logging.appenders.LoggingAppender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.hours

internal class RemoteLoggingAppender(
    private val remoteLogApi: RemoteLogger?,
    private val scope: CoroutineScope,
    private val timeProvider: TimeProvider
) : LoggingAppender, LogConfigAware {
    constructor() : this(
        RemoteLogService(),
        CoroutineScope(Dispatchers.IO),
        CoreServiceLocator.latencyTracker
    )
    private var metadata: Metadata? = null
    private var logConfig: LogConfig? = null
    private val category: String = "RemoteAppender"
    // Remote logging stops one day after the appender was created.
    private val expiryTime: Long = timeProvider.timeMillis + 24.hours.inWholeMilliseconds

    /**
     * The checks run on the caller's thread, and nothing is sent before setLogConfig. An entry
     * passes when its verbosity is at least the config's; for example, config level 2 drops 1 and
     * keeps 2 and 3.
     */
    override fun sendLog(category: Category, level: Level, message: () -> String) {
        if (XMediatorToggles.isRemoteLoggingDisabled) return
        val config = logConfig ?: return
        if (timeProvider.timeMillis > expiryTime) return
        if (level.verbosity < config.level.verbosity) return
        if (!config.allowsAnyCategory && !config.allows(category)) return

        scope.launch {
            remoteLogApi?.logDebug(config.appKey)
            flushMetadata()
            remoteLogApi?.logWithLevel(category.name, level, message())
        }
    }

    private fun flushMetadata() {
        metadata?.let {
            remoteLogApi?.logWarning(it.toString())
        }
    }

    /**
     * Stores the metadata for later sends and also sends it at once, without checking logConfig,
     * the toggle or the expiry.
     */
    override fun setMetadata(metadata: Metadata) {
        this.metadata = metadata
        remoteLogApi?.logWarning(metadata.toString())
    }

    override fun setLogConfig(logConfig: LogConfig) {
        this.logConfig = logConfig
    }

    // Appenders are equal when they have the same name.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as RemoteLoggingAppender
        // category is the same constant in every instance, so any two RemoteLoggingAppender
        // objects compare equal.
        return category == other.category
    }

    /**
     * Because of this, a hash-based set holds at most one RemoteLoggingAppender.
     */
    override fun hashCode(): Int = category.hashCode()
}
