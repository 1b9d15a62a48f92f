/*
 * Keeps string values under string keys in a Preferences DataStore and serves them through
 * SimpleStore's get and set. Callers go through getInstance, which caches the instance it builds.
 * get reads one snapshot and turns read IOExceptions into an empty result, while set writes a
 * single key.
 */
package com.drabenex.ads.metrics.infrastructure

import android.content.Context
import android.content.ContentValues.TAG
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.ads.metrics.domain.SimpleStore
import java.io.IOException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class MetricsDataStore private constructor(context: Context) : SimpleStore {

    /**
     * getDataStore hands out the process's one DataStore for the metrics file, so instances share
     * it.
     */
    private val dataStore: DataStore<Preferences> = getDataStore(context)

    /**
     * This returns null when the key is absent or reading failed with an IOException, since the
     * fallback empty Preferences holds no entries. first() takes the current snapshot only.
     */
    override suspend fun get(key: String) = dataStore.data
        .catch { exception ->
            if (exception is IOException) {
                Log.e(TAG, "Error reading preferences.", exception)
                emit(emptyPreferences())
            } else {
                // Other errors, such as cancellation, propagate to the caller.
                throw exception
            }
        }.map { preferences ->
            preferences[stringPreferencesKey(key)]
        }.first()

    override suspend fun set(key: String, value: String) {
        // edit applies the change as one atomic read-modify-write and suspends until it is
        // persisted.
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(key)] = value
        }
    }

    companion object {

        /**
         * Volatile lets a thread that reads INSTANCE outside the lock see a value another thread
         * wrote.
         */
        @Volatile
        private var INSTANCE: MetricsDataStore? = null

        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(this) {
                MetricsDataStore(context).also {
                    INSTANCE = it
                }
            }
    }
}
