/*
 * Copies the test-device and local-logs flags from the settings into a preferences map under the
 * repository's keys; writing the map to storage is left to the caller.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

internal class PreferencesSaver(
    private val source: TestDeviceSettings
) {
    fun save(preferences: MutablePreferences) {
        preferences[DataStoreTestDeviceSettingsRepository.isTestDeviceKey] = source.isTestDevice
        preferences[DataStoreTestDeviceSettingsRepository.enableLocalLogsKey] = source.enableLocalLogs
    }
}
