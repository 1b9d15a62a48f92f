package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Level
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch

// Remote logs sink, flushes the collected logs once every 5 seconds
internal class RemoteLogService(
    private val timeProvider: TimeProvider = CoreServiceLocator.latencyTracker,
) : RemoteLogger {

    private val logDateFormat = SimpleDateFormat("MMM dd HH:mm:ss", Locale.US)
    /**
     * Gives seconds then milliseconds; for example, 12 s 345 ms formats as "12345", which appears
     * in the log as "12345ms".
     */
    private val millisFormat = SimpleDateFormat("ssSSS", Locale.US)
    /**
     * The flush loop runs in this IO scope, which is also handed to the collector.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private val logCollector = LogCollector(scope)
    private val statsClient = LoggerClient()
    private var appVersion: String = ""
    private var sdkVersion: String = ""

    init {
        startFlushLoop()
    }

    fun startFlushLoop() {
        // With zero initial delay, the first tick fires at once and later ticks fire every 5000
        // ms.
        val tickerChannel = ticker(5000L, 0L)
        scope.launch {
            tickerChannel.consumeEach {
                val messages = logCollector.flush()
                // An empty flush sends nothing.
                if (messages.isNotEmpty()) {
                    statsClient.sendLogs(messages)
                }
            }
        }
    }

    override suspend fun logWithLevel(tag: String, level: Level, message: String) {
        // Numeric severity that is written in angle brackets at the start of the line.
        val severity = when (level) {
            Level.INFO -> "14"
            Level.WARN -> "12"
            Level.ERROR -> "11"
            Level.DEBUG -> "15"
        }
        val time = timeProvider.getTimeMillis()
        val timeString = logDateFormat.format(time)
        val millisString = if (XMediatorToggles.papertrailMillisecondsEnabled) {
            "${millisFormat.format(time)}ms"
        } else {
            ""
        }

        // With the milliseconds toggle off, millisString is empty and leaves two spaces between
        // the app and SDK versions.
        val logMessage = "<$severity> $timeString Android $appVersion $millisString $sdkVersion $tag XMed $message"
        logCollector.log(logMessage)
    }
    /**
     * Only stores the value as the app version placed in later log lines; nothing is logged.
     */
    override fun logDebug(value: String) {
        appVersion = value
    }

    /**
     * Likewise stores the value as the SDK version used by later lines.
     */
    override fun logWarning(value: String) {
        sdkVersion = value
    }
}
