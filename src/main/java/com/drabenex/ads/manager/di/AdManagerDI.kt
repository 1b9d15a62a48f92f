/*
 * Wires the ad manager's dependencies as a process-wide singleton. inject stores the host app's
 * suppliers and HTTP client, then builds the repository at once, which forces the lazy chain of
 * Retrofit client, request provider, Gson-backed local store and layered configuration sources.
 * Other members read lateinit fields, so inject must run first, or access throws
 * UninitializedPropertyAccessException. Lazy values are created once, so they keep what the first
 * injection supplied.
 */
package com.drabenex.ads.manager.di

import android.app.Application
import com.drabenex.ads.AppConfiguration
import com.drabenex.ads.UserIdSupplier
import com.drabenex.ads.UserInfoSupplier
import com.drabenex.ads.manager.AdManagerConfigurationsDefault
import com.drabenex.ads.manager.DefaultAdManagerInitializer
import com.drabenex.ads.manager.HostSupplier
import com.drabenex.ads.manager.domain.AdManagerConfigurationsOnFailure
import com.drabenex.ads.manager.domain.AdManagerRepository
import com.drabenex.ads.manager.domain.AdSpaceConfigurationsRepository
import com.drabenex.ads.manager.domain.CachedAdManagerConfigurations
import com.drabenex.ads.manager.domain.CappingRulesRepository
import com.drabenex.ads.manager.domain.DiskCacheAdManagerConfigurations
import com.drabenex.ads.manager.domain.LocalAdManagerConfiguration
import com.drabenex.ads.manager.infrastructure.AdManagerDataStore
import com.drabenex.ads.manager.infrastructure.AdManagerRequestConfiguration
import com.drabenex.ads.manager.infrastructure.RemoteAdManagerConfigurations
import com.drabenex.ads.manager.infrastructure.SimpleStoreAdManagerConfigurationRefactored
import com.drabenex.ads.manager.infrastructure.protocol.AdManagerV2RetrofitClient
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AdManagerDI {
    private lateinit var context: Application
    internal lateinit var userInfoSupplier: UserInfoSupplier
    internal lateinit var appConfiguration: AppConfiguration
    internal lateinit var userIdSupplier: UserIdSupplier
    private lateinit var hostSupplier: HostSupplier
    private lateinit var httpClient: OkHttpClient
    private lateinit var adManagerConfigurationsDefault: AdManagerConfigurationsDefault

    /**
     * Reads context, so it must not be touched before inject.
     */
    private val dataStore by lazy { createDataStore() }
    /**
     * The disk-cache layer and the failure wrapper both receive this one instance, so they share
     * the same local store.
     */
    private val localAdManagerConfiguration by lazy { provideLocalAdManagerConfiguration() }
    /**
     * First accessed inside inject through createAdManagerRepository, and a later inject does not
     * rebuild it.
     */
    private val adManagerConfigurationsOnFailure: AdManagerConfigurationsOnFailure by lazy {
        provideAdManagerConfigurationsOnFailure()
    }
    private lateinit var adManagerRepository: AdManagerRepository

    fun inject(
        application: Application,
        userInfoSupplier: UserInfoSupplier,
        appConfiguration: AppConfiguration,
        userIdSupplier: UserIdSupplier,
        hostSupplier: HostSupplier,
        httpClient: OkHttpClient,
        adManagerConfigurationsDefault: AdManagerConfigurationsDefault
    ) {
        this.context = application
        this.userInfoSupplier = userInfoSupplier
        this.appConfiguration = appConfiguration
        this.userIdSupplier = userIdSupplier
        this.hostSupplier = hostSupplier
        this.httpClient = httpClient
        this.adManagerConfigurationsDefault = adManagerConfigurationsDefault
        // Must stay last, because building the repository triggers the lazy chain that reads
        // hostSupplier, httpClient, appConfiguration and the defaults, all of which must already
        // be assigned.
        this.adManagerRepository = createAdManagerRepository()
    }

    internal fun provideAdManagerInitializer(): DefaultAdManagerInitializer {
        return DefaultAdManagerInitializer(adManagerConfigurationsOnFailure, adManagerRepository)
    }

    internal fun createDataStore(): AdManagerDataStore {
        return AdManagerDataStore(context)
    }

    internal fun provideLocalAdManagerConfiguration(): LocalAdManagerConfiguration {
        return getSimpleStoreAdManagerConfiguration()
    }

    private fun getSimpleStoreAdManagerConfiguration(): LocalAdManagerConfiguration {
        return SimpleStoreAdManagerConfigurationRefactored(
            Gson(),
            dataStore
        )
    }

    internal fun provideAdManagerConfigurationsOnFailure(): AdManagerConfigurationsOnFailure {
        val client = createClient()
        val requestProvider = provideRequestProvider()
        // Layers wrap inside out: the Retrofit remote source, DiskCacheAdManagerConfigurations
        // pairing it with the local store, CachedAdManagerConfigurations with a wall-clock
        // millisecond supplier, and outermost the failure wrapper with the tablet-specific default
        // and the same local store.
        return AdManagerConfigurationsOnFailure(
            CachedAdManagerConfigurations(
                DiskCacheAdManagerConfigurations(
                    RemoteAdManagerConfigurations(
                        client,
                        requestProvider
                    ),
                    localAdManagerConfiguration
                ),
                { System.currentTimeMillis() }
            ),
            adManagerConfigurationsDefault.get(appConfiguration.isTablet),
            localAdManagerConfiguration
        )
    }

    /**
     * Returns a lambda rather than a value, so the app id, user id, tags and tablet flag are read
     * afresh each time it runs.
     */
    private fun provideRequestProvider(): () -> AdManagerRequestConfiguration {
        return {
            AdManagerRequestConfiguration(
                appConfiguration.appId,
                userIdSupplier.getUserId().toLong(),
                userInfoSupplier.tags,
                appConfiguration.isTablet
            )
        }
    }

    private fun createClient(): AdManagerV2RetrofitClient {
        // Read once, so the header value is fixed for the life of this client.
        val eterAgent = userInfoSupplier.eterAgent
        // newBuilder copies the injected client's settings, and the added interceptor applies only
        // to this copy, not to the injected client.
        val client = httpClient.newBuilder()
            .addInterceptor(EterAgentInterceptor(eterAgent))
            .build()
        // Retrofit requires the host to be a valid URL whose path ends in a slash, otherwise
        // baseUrl throws IllegalArgumentException.
        return Retrofit.Builder()
            .baseUrl(hostSupplier.host)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
            .client(client).build()
            .create(AdManagerV2RetrofitClient::class.java)
    }

    private fun createAdManagerRepository(): AdManagerRepository {
        return AdManagerRepository(adManagerConfigurationsOnFailure)
    }

    /**
     * Both getters return the same repository instance under different interfaces, and calling
     * either before inject throws.
     */
    fun getCappingRulesRepository(): CappingRulesRepository {
        return adManagerRepository
    }

    fun getAdSpaceConfigurationsRepository(): AdSpaceConfigurationsRepository {
        return adManagerRepository
    }
}
