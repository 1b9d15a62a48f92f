/*
 * Stores and reads string values by key in a Preferences DataStore as a SimpleStore. get takes one
 * snapshot of the stored preferences and looks up the key, while set writes the value through an
 * edit.
 */
package com.drabenex.ads.manager.infrastructure

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.drabenex.ads.manager.domain.SimpleStore
import com.drabenex.xads.logger.AdsLogger
import java.io.IOException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class AdManagerDataStore(context: Context) : SimpleStore {
    private val dataStore: DataStore<Preferences> = getDataStore(context)

    /**
     * Returns null when the key was never set. It also returns null after an IOException, because
     * the fallback empty preferences hold no keys.
     */
    override suspend fun get(key: String): String? {
        return dataStore.data
            // Read failures fall back to empty preferences; anything else is rethrown
            .catch { exception ->
                if (exception is IOException) {
                    AdsLogger.e("ContentValues Error reading preferences.", exception)
                    // Emitting empty preferences lets first() still complete with a value instead
                    // of failing on the read error.
                    emit(emptyPreferences())
                } else {
                    throw exception
                }
            }
            .map { preferences -> preferences[stringPreferencesKey(key)] }
            .first()
    }

    /**
     * Overwrites any earlier value for the same key, and suspends until the edit completes.
     */
    override suspend fun set(key: String, value: String) {
        dataStore.edit { settings ->
            settings[stringPreferencesKey(key)] = value
        }
    }
}
