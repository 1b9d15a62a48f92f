/*
 * Reads the in-app testing network name from a preferences DataStore.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.infrastructure

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import kotlinx.coroutines.flow.first

internal class DataStoreSelectedNetworkRepository(
    private val dataStore: DataStore<Preferences>,
) : SelectedNetworkRepository {
    /**
     * first() suspends for the current snapshot and then stops collecting; null when the key was
     * never written.
     */
    override suspend fun readNetworkName(): String? = dataStore.data.first()[selectedNetworkKey]

    private companion object {
        val selectedNetworkKey = stringPreferencesKey("in_app_testing_selected_network")
    }
}
