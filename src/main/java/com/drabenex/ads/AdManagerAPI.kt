/*
 * Process-wide entry point that builds the ad-manager dependency graph and exposes ad-space
 * configurations split by ad type. Either init or initV2 must run first: both hand their suppliers
 * to AdManagerDI and keep the initializer it provides. Calling start or getConfiguration before
 * that throws, because the initializer is lateinit. start refreshes the configuration and then
 * rebuilds the banner, rewarded and interstitial maps, which stay empty until it runs. initV2
 * builds its suppliers from plain values and uses defaults that contain no ad spaces.
 */
package com.drabenex.ads

import android.app.Application

import com.drabenex.ads.manager.AdManagerConfigurationsDefault
import com.drabenex.ads.manager.DefaultAdManagerInitializer
import com.drabenex.ads.manager.HostSupplier
import com.drabenex.ads.manager.di.AdManagerDI
import com.drabenex.ads.manager.domain.AdManagerConfiguration

import okhttp3.OkHttpClient

object AdManagerAPI {

    private lateinit var adManagerInitializer: DefaultAdManagerInitializer
    /**
     * Keyed by ad-space name; each call to start replaces all three maps outright instead of
     * merging into them.
     */
    var bannerConfiguration : Map<String, AdConfiguration> = mapOf()
    var rewardedConfiguration : Map<String, AdConfiguration> = mapOf()
    var interstitialConfiguration : Map<String, AdConfiguration> = mapOf()

    fun init(application: Application,
             userInfoSupplier: UserInfoSupplier,
             appConfiguration: AppConfiguration,
             userIdSupplier: UserIdSupplier,
             hostSupplier: HostSupplier,
             httpClient: OkHttpClient,
             adManagerConfigurationsDefault: AdManagerConfigurationsDefault) {
        AdManagerDI.inject(
            application,
            userInfoSupplier,
            appConfiguration,
            userIdSupplier,
            hostSupplier,
            httpClient,
            adManagerConfigurationsDefault
        )
        adManagerInitializer = AdManagerDI.provideAdManagerInitializer()
    }

    /**
     * Same wiring as init, except that the suppliers are wrapped around the given values here.
     */
    fun initV2(application: Application,
               userId: String,
               appConfiguration: AppConfiguration,
               deviceTags: Set<String>,
               eterAgent: String,
               httpClient: OkHttpClient,
               environment: Environment
    ) {
        val userIdSupplier = buildUserIdSupplier(userId)
        val userInfoSupplier = buildUserInfoSupplier(deviceTags, eterAgent)
        // The host getter reads environment.url on each access, not once at build time.
        val hostSupplier = buildHostSupplier(environment)
        val emptyConfiguration = getEmptyDefaultConfigurations()

        AdManagerDI.inject(
            application,
            userInfoSupplier,
            appConfiguration,
            userIdSupplier,
            hostSupplier,
            httpClient,
            emptyConfiguration
        )

        adManagerInitializer = AdManagerDI.provideAdManagerInitializer()
    }

    private fun buildHostSupplier(environment: Environment): HostSupplier {
        return object : HostSupplier {
            override val host: String
                get() = environment.url
        }
    }

    private fun buildUserInfoSupplier(
        tags: Set<String>,
        eterAgent: String,
    ): UserInfoSupplier {
        return object : UserInfoSupplier {
            override val tags: Set<String>
                get() = tags
            override val eterAgent: String
                get() = eterAgent
        }
    }

    private fun getEmptyDefaultConfigurations(): AdManagerConfigurationsDefault {
        return object : AdManagerConfigurationsDefault{
            /**
             * isTablet is ignored and ttl is 0 with no spaces, so if getConfiguration falls back
             * to these defaults every map that start builds is empty.
             */
            override fun get(isTablet: Boolean): AdManagerConfiguration {
                return AdManagerConfiguration(
                    ttl = 0L,
                    adSpaceConfigurations = listOf()
                    )
            }
        }
    }

    private fun buildUserIdSupplier(userId: String): UserIdSupplier {
        return object : UserIdSupplier {
            override fun getUserId(): String = userId
        }
    }

    suspend fun start(){
        // Order matters: the maps are built from whatever getConfiguration returns after the
        // update has finished.
        adManagerInitializer.updateConfiguration()
        initStaticConfig()
    }

    private suspend fun initStaticConfig(){
        val adManagerConfiguration = adManagerInitializer.getConfiguration()
        bannerConfiguration = adManagerConfiguration.mapAdConfiguration("banner")
        // Rewarded entries whose mediator string contains the literal below are dropped, so only
        // other mediators reach rewardedConfiguration.
        rewardedConfiguration = adManagerConfiguration
            .mapAdConfiguration("rewarded")
            .filter { !it.value.mediator.contains("pollfish") }
        interstitialConfiguration = adManagerConfiguration.mapAdConfiguration("interstitial")
    }

    /**
     * Keeps the spaces of the given type and keys them by name, with id as adUnit, serverInternal
     * as mediator and extras as prebidKeys. toMap keeps the last duplicate: two banner spaces
     * named "home" with ids a then b leave home mapped to b.
     */
    private fun AdManagerConfiguration.mapAdConfiguration(adType : String): Map<String, AdConfiguration> = this
        .adSpaceConfigurations
        .filter { it.type == adType }
        .map { it.name to AdConfiguration(it.id, it.serverInternal, it.extras) }
        .toMap()


    /**
     * Delegates directly and leaves the cached maps untouched.
     */
    suspend fun getConfiguration() : AdManagerConfiguration {
        return adManagerInitializer.getConfiguration()
    }

    data class AdConfiguration(val adUnit : String, val mediator : String, val prebidKeys : Map<String, String>)
}
