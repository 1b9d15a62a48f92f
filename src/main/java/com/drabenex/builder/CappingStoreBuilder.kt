/*
 * Builds the capping store as a SharedPreferences-backed store over the application's private
 * preferences file of the given name.
 */
package com.drabenex.builder

import android.app.Application

import com.drabenex.ads.core.capping.domain.SimpleStore
import com.drabenex.ads.core.capping.infrastructure.SharedPreferencesStore

class CappingStoreBuilder(
    private val application: Application,
    private val cappingSharedPreferencesName: String,
) {

    /**
     * Android returns the same preferences instance for a name within a process, so stores from
     * repeated builds share data.
     */
    fun build(): SimpleStore = SharedPreferencesStore(application
        .getSharedPreferences(cappingSharedPreferencesName, Application.MODE_PRIVATE)
    )

}
