/*
 * Saves remote logging toggles in a private SharedPreferences file, splitting them by prefix into
 * a level set and a category set.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

internal class RemoteToggleStore(
        context: Application
) : ToggleStore {
    private companion object {
        private const val DEVTOOL_COLLECTOR_PREF = "com.drabenex.xmediator.unity.logging"
    }

    val prefs : SharedPreferences = context.getSharedPreferences(DEVTOOL_COLLECTOR_PREF, Context.MODE_PRIVATE)

    override fun saveRemoteToggles(toggles: Set<String>){
        // Example: {"remote_level_debug", "remote_category_ads", "other"} stores levels {"debug"}
        // and categories {"ads"}. Toggles with neither prefix are dropped.
        val levels = toggles.filter { it.startsWith("remote_level_") }.map { it.removePrefix("remote_level_") }
        val categories = toggles.filter { it.startsWith("remote_category_") }.map { it.removePrefix("remote_category_") }
        // Both sets are written in one edit, so empty input stores empty sets. apply() writes
        // asynchronously.
        prefs.edit()
            .putStringSet("levels", levels.toSet())
            .putStringSet("categories", categories.toSet())
            .apply()
    }

    override fun clear(){
        // Removes every key in this preferences file, not only the two sets.
        prefs.edit().clear().apply()
    }
}
