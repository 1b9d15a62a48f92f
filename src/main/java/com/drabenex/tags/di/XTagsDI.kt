/*
 * Wires the tags feature by hand. inject stores the app configuration, callbacks and HTTP client,
 * and builds the local store and the in-memory cache. After that, the provide functions hand out
 * actions. Reads go straight to the shared cache, while updates go through a single, lazily built
 * service that combines the remote and local repositories and a default configuration with that
 * same cache. Every provide function needs inject to have run first, because the lateinit fields
 * throw when read unset.
 */
package com.drabenex.tags.di

import android.app.Application
import com.drabenex.tags.XTags
import com.drabenex.tags.domain.action.GetAllCategories
import com.drabenex.tags.domain.action.GetTagsByCategory
import com.drabenex.tags.domain.action.UpdateTags
import com.drabenex.tags.domain.model.TagsConfiguration
import com.drabenex.tags.domain.repository.LocalTagsConfiguration
import com.drabenex.tags.domain.service.TagsConfigurationService
import com.drabenex.tags.infrastructure.remote.TagsRetrofitClient
import com.drabenex.tags.infrastructure.repository.CachedTagsConfiguration
import com.drabenex.tags.infrastructure.repository.FixedTagsConfigurationRepository
import com.drabenex.tags.infrastructure.repository.RemoteTagsConfigurationRepository
import com.drabenex.tags.infrastructure.repository.SimpleStoreLocalTagsConfiguration
import com.drabenex.tags.infrastructure.repository.TagsDataStore
import com.drabenex.tags.infrastructure.repository.TagsRequestConfiguration
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object XTagsDI {

    /**
     * Invoked only when the lazy service first builds the Retrofit client, so later changes to the
     * host are not picked up.
     */
    private lateinit var hostProvider: () -> String

    /**
     * Kept as a function and passed on without being invoked here, so the user id is not fixed at
     * injection time.
     */
    private lateinit var userIdProvider: () -> String

    private lateinit var httpClient: OkHttpClient

    private lateinit var appConfiguration: XTags.Configuration

    private lateinit var localTagsConfiguration: LocalTagsConfiguration

    /**
     * One instance is shared by the read actions and the update service, so both work on the same
     * cache object.
     */
    private lateinit var cachedTagsConfiguration: CachedTagsConfiguration

    fun inject(
        appConfiguration: XTags.Configuration,
        userIdProvider: () -> String,
        hostProvider: () -> String,
        httpClient: OkHttpClient,
        application: Application
    ) {
        this.appConfiguration = appConfiguration
        this.userIdProvider = userIdProvider
        this.hostProvider = hostProvider
        this.httpClient = httpClient
        this.localTagsConfiguration = SimpleStoreLocalTagsConfiguration(
            Gson(),
            TagsDataStore(application)
        )
        // The cache is seeded with the app's default tags, so reads return those defaults before
        // any update has run.
        this.cachedTagsConfiguration = CachedTagsConfiguration(tagsConfigurationDefault())
    }

    /**
     * Each call builds a new UpdateTags, but all of them wrap the same lazily created service.
     */
    internal fun provideUpdateTags(): UpdateTags = UpdateTags(provideTagsService())

    internal fun provideTagsByCategory(): GetTagsByCategory = GetTagsByCategory(cachedTagsConfiguration)

    internal fun provideGetAllCategories(): GetAllCategories = GetAllCategories(cachedTagsConfiguration)

    private fun provideTagsService(): TagsConfigurationService = tagsService

    /**
     * Built on first use and then reused. It captures the fields set by inject at that moment, so
     * calling inject again later does not change it.
     */
    private val tagsService by lazy { injectTagsService() }

    private fun injectTagsService() =
        TagsConfigurationService(
            provideFixedTagsConfigurationRepository(tagsConfigurationDefault()),
            cachedTagsConfiguration
        )

    private fun provideFixedTagsConfigurationRepository(defaultConfiguration: TagsConfiguration) =
        FixedTagsConfigurationRepository(
            provideRemoteTagsConfigurationRepository(),
            localTagsConfiguration,
            defaultConfiguration
        )

    private fun provideRemoteTagsConfigurationRepository() =
        RemoteTagsConfigurationRepository(
            createRequestClient(),
            TagsRequestConfiguration(
                appConfiguration.appId,
                userIdProvider,
                appConfiguration.appVersion,
                appConfiguration.xadsVersion
            )
        )

    /**
     * Builds a fresh default on each call, with a ttl of 30_000 and the app's tagsDefault
     * categories. It is used to seed the cache and is also passed to the fixed repository.
     */
    private fun tagsConfigurationDefault() =
        TagsConfiguration(
            ttl = 30_000,
            categories = appConfiguration.tagsDefault
        )

    /**
     * Retrofit throws at baseUrl if the host string is not a valid HTTP URL or does not end in
     * '/'.
     */
    private fun createRequestClient(): TagsRetrofitClient =
        Retrofit.Builder()
            .baseUrl(hostProvider())
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder()
                        .create()
                )
            )
            .client(httpClient)
            .build()
            .create(TagsRetrofitClient::class.java)

    private const val LOCAL_CONFIG_SHARED_PREFERENCES_NAME = "xtags_configuration"

}
