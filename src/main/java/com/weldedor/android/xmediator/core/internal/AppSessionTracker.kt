/*
 * Tracks the app's install time, last activity time and session count, keeping each in a
 * Preferences DataStore so they outlive the process. initializeSession must run first: it
 * registers the tracker for session changes, loads or creates the install time, loads the last
 * activity and counts the new session. getSnapshot then turns the in-memory values into durations
 * measured back from now. Each session change calls invoke, which counts another session on a
 * background coroutine scope.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

internal class AppSessionTracker(
    val timeProvider: TimeProvider,
    private val dataStore: DataStore<Preferences>,
    private val sessionManager: SessionManager,
    dispatchers: CoroutineDispatchers,
) : Callback {
    /**
     * Stays zero until loadInstallTime runs, so an earlier snapshot reports the whole clock
     * reading as time since install.
     */
    private var installTime: Duration = Duration.ZERO
    var lastActivity: Duration? = null
    private var sessionCount: Int = 0
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.background())

    fun getSnapshot(): GlobalStatsReport {
        val currentTime = timeProvider.getTimeMillis().milliseconds
        val timeSinceInstall = currentTime - installTime
        // With no stored activity yet, the gap is reported as zero instead of failing.
        val timeSinceLastActivity =
            lastActivity?.let {
                currentTime - it
            } ?: 0.milliseconds

        val sessionData =
            LifetimeStatsReport(
                timeSinceFirstActivity = timeSinceInstall,
                timeSinceLastActivity = timeSinceLastActivity,
                sessionCount = sessionCount,
            )

        // Record this access as the latest activity
        scope.launch {
            editPreference(SessionKeys.LAST_ACTIVITY_KEY) { lastActivity = it }
        }

        return GlobalStatsReport(sessionData)
    }

    suspend fun initializeSession() {
        sessionManager.addSessionChangeObserver(this)

        // Load dataStore values
        loadInstallTime()
        updateLastActivity()
        incrementSessionCount()
    }

    private suspend fun readDuration(key: Preferences.Key<Long>): Duration? {
        // Reads only the value stored right now rather than keeping a subscription to the data
        // flow.
        val millis = dataStore.data.map { it[key] }.firstOrNull()
        return millis?.milliseconds
    }

    // Stores the current time under the key and hands it to the setter
    suspend fun editPreference(
        key: Preferences.Key<Long>,
        setter: (Duration) -> Unit,
    ) {
        dataStore.edit { preferences ->
            val now = timeProvider.getTimeMillis()
            preferences[key] = now
            // The setter runs inside the edit block, with the same time that is written.
            setter(now.milliseconds)
        }
    }

    private suspend fun incrementSessionCount() {
        // Falls back to the in-memory count when nothing is stored; a stored 3 becomes 4 and is
        // written back.
        sessionCount = dataStore.data.map { it[SessionKeys.SESSION_COUNT_KEY] }.firstOrNull() ?: sessionCount
        sessionCount += 1
        dataStore.edit { preferences ->
            preferences[SessionKeys.SESSION_COUNT_KEY] = sessionCount
        }
    }

    private suspend fun loadInstallTime() {
        // On first run nothing is stored, so the current time is saved as the install time; later
        // runs reuse it.
        readDuration(INSTALL_TIME_KEY)
            ?.let {
                installTime = it
            } ?: editPreference(INSTALL_TIME_KEY) { installTime = it }
    }

    private suspend fun updateLastActivity() {
        // If nothing is stored, lastActivity keeps its current value.
        readDuration(SessionKeys.LAST_ACTIVITY_KEY)?.let {
            lastActivity = it
        }
    }

    override fun invoke() {
        scope.launch { incrementSessionCount() }
    }

    object SessionKeys {
        val LAST_ACTIVITY_KEY = longPreferencesKey("x3m_last_activity_time")
        val SESSION_COUNT_KEY = intPreferencesKey("x3m_session_count")
    }

    internal companion object {
        private val INSTALL_TIME_KEY = longPreferencesKey("x3m_install_time")
    }
}
