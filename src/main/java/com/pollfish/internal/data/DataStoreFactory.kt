/*
 * Keeps the ApiService and PollfishCache given to inject and wraps them in a new data store on
 * each provide call. inject must run first, because reading an unset lateinit property throws.
 */
package com.pollfish.internal.data

import com.pollfish.internal.data.api.ApiService
import com.pollfish.internal.data.asset.AssetApiDataStore
import com.pollfish.internal.data.asset.AssetDataStore
import com.pollfish.internal.data.asset.AssetLocalDataStore
import com.pollfish.internal.data.cache.PollfishCache
import com.pollfish.internal.data.configuration.PollfishConfigurationApiDataStore
import com.pollfish.internal.data.configuration.PollfishConfigurationDataStore

internal object DataStoreFactory {

    private lateinit var apiService: ApiService
    private lateinit var cache: PollfishCache

    fun inject(
        apiService: ApiService,
        cache: PollfishCache,
    ) {
        this.apiService = apiService
        this.cache = cache
    }

    fun providePollfishConfigurationDataStore(): PollfishConfigurationDataStore =
            PollfishConfigurationApiDataStore(apiService)

    /**
     * The API store and the local store share the AssetDataStore type, so the caller picks the
     * source by the method it calls.
     */
    fun provideAssetApiDataStore(): AssetDataStore = AssetApiDataStore(apiService)
    fun provideAssetLocalDataStore(): AssetDataStore = AssetLocalDataStore(cache)
}
