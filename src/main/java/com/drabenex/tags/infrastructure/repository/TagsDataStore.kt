/*
 * Backs SimpleStore with a Preferences DataStore file named "tags_store", keeping each value as a
 * string preference under its key. get reads one snapshot of the data flow, while set writes
 * through an edit transaction.
 */
package com.drabenex.tags.infrastructure.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.drabenex.tags.domain.repository.SimpleStore
import java.io.IOException
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

private const val TAGS_PREFERENCES_NAME = "tags_store"

/**
 * The delegate makes one DataStore per file for the process, and every TagsDataStore shares it.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(
    name = TAGS_PREFERENCES_NAME
)

class TagsDataStore(context: Context) : SimpleStore {
    private val dataStore: DataStore<Preferences> = context.dataStore

    override suspend fun get(key: String): String? {
        // A read IOException is treated as empty preferences, so get returns null; other errors
        // are rethrown.
        val preferencesFlow = dataStore.data.catch { cause ->
            if (cause is IOException) {
                emit(emptyPreferences())
            } else {
                throw cause
            }
        }.map { prefs ->
            prefs[stringPreferencesKey(key)]
        }

        // first takes the current snapshot and stops collecting, so get does not keep watching
        // changes.
        return preferencesFlow.first()
    }

    override suspend fun set(key: String, value: String) {
        // edit suspends until the change is written.
        dataStore.edit { preferences ->
            preferences[stringPreferencesKey(key)] = value
        }
    }
}
