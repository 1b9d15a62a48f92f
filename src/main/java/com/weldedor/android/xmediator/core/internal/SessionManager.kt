/*
 * Keeps a client session id and replaces it when the app comes back after staying in the
 * background for at least the timeout. A coroutine started at construction watches the app
 * visibility flow. Going to the background stamps the current time, and any other state compares
 * the elapsed time with that stamp. On expiry, a new id is taken from the name source and every
 * registered observer is called.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class SessionManager(
    private val uuidGenerator: NamedSource,
    private val timeProvider: TimeProvider,
    appVisibilityState: AppVisibilityState,
    dispatchers: CoroutineDispatchers,
) {
    // Inactivity time after which a new session is started
    var timeout: Duration = 1800L.toDuration(DurationUnit.SECONDS)
    private var sessionId: String = uuidGenerator.name
    /**
     * Null until the first background event, so no reset can happen before the app has been
     * backgrounded once.
     */
    private var lastActiveTime: Duration? = null
    private val sessionChangeObservers = mutableSetOf<Callback>()

    init {
        // SupervisorJob keeps the collector scope from being cancelled by a failing child.
        val scope = CoroutineScope(SupervisorJob() + dispatchers.getDefaultDispatcher())
        appVisibilityState
            .appStateFlow
            .onEach {
                when (it) {
                    AppVisibility.Background -> recordLastActive()
                    else -> resetSessionIfExpired()
                }
            }
            .launchIn(scope)
    }

    fun getSessionId(): String = sessionId

    fun addSessionChangeObserver(sessionChangeObserver: Callback) {
        sessionChangeObservers.add(sessionChangeObserver)
    }

    /**
     * A null duration leaves the current timeout unchanged.
     */
    fun setTimeout(duration: Duration?) {
        if (duration != null) {
            timeout = duration
        }
    }

    private fun recordLastActive() {
        lastActiveTime = timeProvider.getTimeMillis().toDuration(DurationUnit.MILLISECONDS)
    }

    private fun resetSessionIfExpired() {
        // The toggle disables resets entirely, though background times are still recorded.
        if (!XMediatorToggles.clientSessionResetDisabled) {
            lastActiveTime?.let { lastActive ->
                val duration = timeProvider
                    .getTimeMillis()
                    .toDuration(DurationUnit.MILLISECONDS)
                    .minus(lastActive)
                // Example: backgrounded at 1,000,000 ms and resumed at 2,900,000 ms gives 1900 s,
                // which exceeds the default 1800 s, so a new session starts.
                if (duration >= timeout) {
                    sessionId = uuidGenerator.name
                    XMediatorLogger.info(Category.Init) { "New session $sessionId after $duration in the background" }
                    // Observers run on the collector's coroutine, after the new id is already
                    // visible through getSessionId.
                    sessionChangeObservers.forEach {
                        it.invoke()
                    }
                }
            }
        }
    }
}
