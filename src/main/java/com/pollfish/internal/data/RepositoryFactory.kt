/*
 * Collects data stores, an advertising ID provider and a context through inject, then builds
 * repositories from them. Most provide methods return a new instance on each call, but the device
 * specs repository is built once and cached, and update forwards a new context to it. The context
 * is held weakly, so that repository can only be built while the context is still reachable.
 * inject must run before any provide call that reads a lateinit field.
 */
package com.pollfish.internal.data

import android.content.Context
import com.pollfish.internal.data.advertising.AdvertisingIdProvider
import com.pollfish.internal.data.advertising.AdvertisingRepositoryImpl
import com.pollfish.internal.data.asset.AssetDataStore
import com.pollfish.internal.data.asset.AssetRepositoryImpl
import com.pollfish.internal.data.configuration.PollfishConfigurationDataStore
import com.pollfish.internal.data.configuration.PollfishConfigurationRepositoryImpl
import com.pollfish.internal.data.device.DeviceSpecsRepositoryImpl
import com.pollfish.internal.data.framework.FrameworkInfoRepositoryImpl
import com.pollfish.internal.domain.advertising.AdvertisingRepository
import com.pollfish.internal.domain.assets.AssetRepository
import com.pollfish.internal.domain.configuration.PollfishConfigurationRepository
import com.pollfish.internal.domain.device.DeviceSpecsRepository
import com.pollfish.internal.domain.framework.FrameworkInfoRepository
import java.lang.ref.WeakReference

internal object RepositoryFactory {

    private lateinit var pollfishConfigurationApiDataSource: PollfishConfigurationDataStore
    private lateinit var assetApiDataSource: AssetDataStore
    private lateinit var assetLocalDataSource: AssetDataStore
    private lateinit var advertisingIdProvider: AdvertisingIdProvider
    /**
     * The factory does not keep the context alive by itself; provideDeviceSpecsRepository returns
     * null once it is gone.
     */
    private lateinit var contextWeakReference: WeakReference<Context>
    private var deviceSpecsRepositoryImpl: DeviceSpecsRepositoryImpl? = null

    fun inject(
        pollfishConfigurationApiDataSource: PollfishConfigurationDataStore,
        assetApiDataSource: AssetDataStore,
        assetLocalDataSource: AssetDataStore,
        advertisingIdProvider: AdvertisingIdProvider,
        context: Context,
    ) {
        this.pollfishConfigurationApiDataSource = pollfishConfigurationApiDataSource
        this.assetApiDataSource = assetApiDataSource
        this.assetLocalDataSource = assetLocalDataSource
        this.advertisingIdProvider = advertisingIdProvider
        this.contextWeakReference = WeakReference(context)
    }

    /**
     * Does nothing until the device specs repository has been built, and it leaves
     * contextWeakReference unchanged, so a later first build still uses the context from inject.
     */
    fun update(context: Context) {
        deviceSpecsRepositoryImpl?.update(context)
    }

    fun providePollfishConfigurationRepository(): PollfishConfigurationRepository =
        PollfishConfigurationRepositoryImpl(pollfishConfigurationApiDataSource)

    /**
     * The local store goes first, then the API store.
     */
    fun provideAssetRepository(): AssetRepository =
        AssetRepositoryImpl(assetLocalDataSource, assetApiDataSource)

    fun provideAdvertisingRepository(): AdvertisingRepository =
        AdvertisingRepositoryImpl(advertisingIdProvider)

    /**
     * Returns the cached instance if there is one. Otherwise it builds one from the weakly held
     * context and caches it, or returns null without caching when the context is gone, so a later
     * call can try again.
     */
    fun provideDeviceSpecsRepository(): DeviceSpecsRepository? =
        deviceSpecsRepositoryImpl ?: run {
            contextWeakReference.get()?.let { context ->
                DeviceSpecsRepositoryImpl(context).also {
                    deviceSpecsRepositoryImpl = it
                }
            }
        }

    fun provideFrameworkInfoRepository(): FrameworkInfoRepository =
        FrameworkInfoRepositoryImpl()

}
