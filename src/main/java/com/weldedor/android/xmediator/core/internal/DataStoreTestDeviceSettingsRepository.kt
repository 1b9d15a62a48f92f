package com.weldedor.android.xmediator.core.internal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first

/** Keeps the test-device settings of the last init in the SDK's DataStore. */
internal class DataStoreTestDeviceSettingsRepository(
    private val dataStore: DataStore<Preferences>,
) : TestDeviceSettingsRepository {
    /**
     * Writes both flags in one edit, so a reader never sees one updated without the other.
     */
    override suspend fun enableLocalLogs(settings: TestDeviceSettings) {
        dataStore.edit {
            it[isTestDeviceKey] = settings.isTestDevice
            it[enableLocalLogsKey] = settings.enableLocalLogs
        }
    }

    /**
     * With no saved value this reads false.
     */
    override suspend fun isTestDevice(): Boolean = dataStore.data.first()[isTestDeviceKey] ?: false

    /** The debugging suite opens by gesture on test devices only. */
    override suspend fun isDebuggerEntryPointEnabled(): Boolean = isTestDevice()

    internal companion object {
        // These key names are stored on disk; renaming one drops what was saved under it.
        val isTestDeviceKey = booleanPreferencesKey("test_device_is_test_device")
        val enableLocalLogsKey = booleanPreferencesKey("test_device_enable_local_logs")
    }
}
