/*
 * Reads the current time from the session tracker's time provider and writes it under the given
 * key into the MutablePreferences it is handed. It then passes the same value, as a Duration in
 * milliseconds, to the onElapsed callback.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

internal class PersistElapsedTimeLambda(
    private val store: AppSessionTracker,
    private val key: Preferences.Key<Long>,
    private val onElapsed: (Duration) -> Unit,
) {
    suspend operator fun invoke(preferences: MutablePreferences) {
        val elapsedTime = store.timeProvider.getTimeMillis()
        preferences[key] = elapsedTime
        onElapsed(elapsedTime.milliseconds)
    }
}
