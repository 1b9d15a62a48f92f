/*
 * Reads the stored remote config value once from a DataStore. PreferencesDataFlow wraps the
 * preferences flow, and PreferencesCollector maps each snapshot to the value under remoteConfigKey
 * before passing it on.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

internal object LoadRemoteConfigCoroutine {
    suspend fun load(repository: RemoteConfigRepository): String? {
        val dataStore = repository.dataStore
        // firstOrNull takes only the first snapshot and then stops collecting; the result is null
        // when the key is absent or the flow ends without emitting.
        return PreferencesDataFlow(dataStore.data).firstOrNull()
    }

    // Maps each stored Preferences snapshot to its remote config value
    class PreferencesDataFlow(private val flow: Flow<Preferences>) : Flow<String?> {
        override suspend fun collect(collector: FlowCollector<String?>) {
            flow.collect(PreferencesCollector(collector))
        }
    }

    class PreferencesCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            collector.emit(value[RemoteConfigRepository.remoteConfigKey])
        }
    }
}
