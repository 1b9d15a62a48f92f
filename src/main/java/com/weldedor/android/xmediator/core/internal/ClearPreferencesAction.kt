package com.weldedor.android.xmediator.core.internal

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Suspend edit block that removes every key from the MutablePreferences passed to it.
 */
internal class ClearPreferencesAction : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences.clear()
    }
}
