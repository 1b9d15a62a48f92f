/*
 * Reads the stored remote config value by wrapping the DataStore's Preferences flow in a small
 * custom Flow. That Flow maps each snapshot to the value under the remote config key.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.firstOrNull

// Reads the first remote config value stored in the DataStore.
internal class ReadFirstPreference(private val holder: RemoteConfigRepository) {
    suspend fun read(): String? {
        // Returns null if the key is absent from the first snapshot, or if the flow ends without
        // emitting.
        return PreferenceValueFlow(holder.dataStore.data).firstOrNull()
    }

    private class PreferenceValueFlow(private val flow: Flow<Preferences>) : Flow<String?> {
        override suspend fun collect(collector: FlowCollector<String?>) {
            flow.collect(PreferenceValueCollector(collector))
        }
    }

    private class PreferenceValueCollector(private val collector: FlowCollector<String?>) : FlowCollector<Preferences> {
        override suspend fun emit(value: Preferences) {
            collector.emit(value[RemoteConfigRepository.RemoteConfigKeys.remoteConfigKey])
        }
    }
}
