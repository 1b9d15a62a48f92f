/*
 * Opens the app-private SharedPreferences file with the given name and exposes it as a SimpleStore
 * for capping data.
 */
package com.drabenex.ads.unity

import android.app.Application
import android.content.Context
import com.drabenex.ads.core.capping.domain.DefaultAdDisplayMetricsRepository
import com.drabenex.ads.core.capping.domain.SimpleStore
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsJsonCodec
import com.drabenex.ads.core.capping.infrastructure.SharedPreferencesStore

internal class CappingStoreBuilder(
    private val application: Application,
    private val cappingSharedPreferencesName: String
) {

    init {
        DefaultAdDisplayMetricsRepository(
            SharedPreferencesStore(
                application.getSharedPreferences(cappingSharedPreferencesName, Context.MODE_PRIVATE)
            ),
            AdDisplayMetricsJsonCodec()
        )
    }

    /**
     * Every call wraps the preferences in a new store, but Android hands back the same
     * SharedPreferences instance for a given name, so all returned stores see the same data.
     */
    fun build(): SimpleStore {
        return SharedPreferencesStore(
            application.getSharedPreferences(cappingSharedPreferencesName, Context.MODE_PRIVATE)
        )
    }
}
