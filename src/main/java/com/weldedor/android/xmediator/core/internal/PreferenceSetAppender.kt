/*
 * Adds an error report's timestamp to a string-set preference during a DataStore edit, treating a
 * missing key as an empty set.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class PreferenceSetAppender(private val key: Preferences.Key<Set<String>>, private val record: ErrorReport) :
    suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        val currentValues = preferences[key] ?: emptySet()
        // Only the timestamp is kept, so reports sharing a timestamp collapse into one set entry.
        val rawRecord = record.timestamp.toString()
            preferences[key] = currentValues.plus(rawRecord)
        }
}
