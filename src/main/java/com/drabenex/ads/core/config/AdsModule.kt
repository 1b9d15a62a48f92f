/*
 * Sets up ad serving around a set of ad servers, capping rules and an ad provider. configure
 * stores the repositories and servers, registers activity lifecycle callbacks, collects ad space
 * factories from each server and then starts each server. Each server's ready notification
 * increments a shared counter under a lock and reports progress to the caller's callback. The
 * provider is built lazily and reads module state through lambdas and deferred wrappers, so it
 * sees values assigned after it was created. The module counts as initialized once it is
 * configured and every server has reported ready, or as soon as old compatibility is switched on.
 */
package com.drabenex.ads.core.config

import android.app.Activity
import android.app.Application
import com.drabenex.ads.core.capping.action.NotifyAdShown
import com.drabenex.ads.core.capping.domain.CappingRulesTracker
import com.drabenex.ads.core.capping.domain.DefaultAdDisplayMetricsRepository
import com.drabenex.ads.core.capping.domain.SimpleStore
import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsJsonCodec
import com.drabenex.ads.core.capping.infrastructure.DualAdDisplayMetricUpdater
import com.drabenex.ads.core.config.deferred.AdDisplayMetricUpdaterDeferred
import com.drabenex.ads.core.config.deferred.AdSpaceConfigurationsRepositoryDeferred
import com.drabenex.ads.core.config.deferred.CreateIsAdAllowedDeferred
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.ads.core.di.CoreDI
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.DynamicAdProvider
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.domain.lifecycle.ActivityLifecycleCallbacks
import com.drabenex.ads.core.space.domain.lifecycle.XAdsActivityLifecycleCallbacks
import com.drabenex.ads.core.space.domain.tracking.ExternalTrackingService
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.ads.core.utils.CachedProperty
import com.drabenex.ads.manager.domain.AdSpaceConfigurationsRepository
import com.drabenex.ads.manager.domain.CappingRulesRepository
import com.drabenex.xads.logger.AdsLogger

class AdsModule(
    private val cappingRuleMetricStore: SimpleStore,
    trackingService: ExternalTrackingService,
    private val customSegmentProperties: CustomSegmentProperties = CustomSegmentProperties.emptySegmentProperties,
    private val toggleService: ToggleService
) {
    /**
     * Built on first access. Its lambdas read the current fields, so it can exist before configure
     * and still pick up later configuration.
     */
    val adProvider: AdProvider by lazy { createDynamicAdProvider() }
    private var adSpaceConfigurationsRepository: AdSpaceConfigurationsRepository? = null
    private var cappingRuleRepository: CappingRulesRepository? = null
    private var startOldCompatibility: Boolean = false
    private var isDebug: Boolean = false
    private lateinit var application: Application
    private var supportedServers: List<ServerSupport> = emptyList()
    private var initializationCallback: ((server: ServerSupport, isModuleReady: Boolean) -> Unit)? = null
    private val lifecycleCallbacks: ActivityLifecycleCallbacks = ActivityLifecycleCallbacks(XAdsActivityLifecycleCallbacks())
    private var readyAdServersCount: Int = 0
    /**
     * Holds the ad servers from supportedServers whose isReady() returns true, obtained through
     * CachedProperty with 1000L.
     */
    private val readyAdServers: Set<AdServer> by CachedProperty(1000L) {
        supportedServers
            .asSequence()
            .filter { it.isReady() }
            .map { it.adServer }
            .toSet()
    }
    private val cappingRulesTracker = CappingRulesTracker(trackingService)

    private var embeddedAdSpaceFactories = listOf<IEmbeddedAdSpaceFactory>()
    private var fullscreenAdSpaceFactories = listOf<FullscreenAdSpaceFactory>()
    private var moduleConfigured = false

    /**
     * && binds tighter than ||, so old compatibility alone is enough. Otherwise, with 3 servers
     * and a count of 2 this is false, and the third ready notification makes it true. With an
     * empty server list a configured module is ready at once, since 0 >= 0.
     */
    private val moduleInitialized
        get() = startOldCompatibility || moduleConfigured && readyAdServersCount >= supportedServers.size

    fun configure(
        activity: Activity,
        adSpaceConfigurationsRepository: AdSpaceConfigurationsRepository,
        cappingRuleRepository: CappingRulesRepository,
        supportedServers: List<ServerSupport>,
        isDebug: Boolean = false,
        initializationCallback: (server: ServerSupport, isModuleReady: Boolean) -> Unit = { _, _ -> }
    ) {
        // A repeated call is only logged. The steps below still run again.
        if (!moduleConfigured) {
            moduleConfigured = true
        } else {
            AdsLogger.info("AdsModule", "Ads module already configured")
        }

        application = activity.application
        this.adSpaceConfigurationsRepository = adSpaceConfigurationsRepository
        this.cappingRuleRepository = cappingRuleRepository
        this.supportedServers = supportedServers
        this.initializationCallback = initializationCallback
        this.isDebug = isDebug
        init(activity)
    }

    private fun init(activity: Activity) {
        // The same callbacks object is handed to the DynamicAdProvider, so both see the activity
        // events.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        initSupportedAdServers(activity)
    }

    private fun initSupportedAdServers(activity: Activity) {
        AdsLogger.debug("AdsModule", "Initializing supported servers")
        // Factories are built and switched to debug mode before any server starts, so they exist
        // when ready notifications arrive.
        setAdSpaceFactories()
        supportedServers.forEach {
            it.init(activity) {
                // The lock keeps the counter increment and the readiness check together when
                // notifications come in concurrently.
                synchronized(this@AdsModule) {
                    readyAdServersCount++
                    invokeInitializationCallback(it, moduleInitialized)
                }
            }
        }
    }

    private fun setAdSpaceFactories() {
        embeddedAdSpaceFactories = supportedServers.flatMap { it.createEmbeddedAdSpacesFactories() }
        fullscreenAdSpaceFactories = supportedServers.flatMap { it.createFullscreenAdSpaceFactories() }
        setDebugMode()
    }

    private fun setDebugMode() {
        // map is used only for its side effect. The resulting list is discarded.
        embeddedAdSpaceFactories.map { it.setDebugMode(isDebug) }
        fullscreenAdSpaceFactories.map { it.setDebugMode(isDebug) }
    }

    /**
     * The callback is cleared after the first call that reports the module ready, so later
     * notifications do not reach the caller.
     */
    private fun invokeInitializationCallback(serverSupport: ServerSupport, moduleInitialized: Boolean) {
        initializationCallback?.invoke(serverSupport, moduleInitialized)
        if (moduleInitialized) {
            reloadDynamicAdProvider()
            AdsLogger.info("AdsModule", "Ads module was successfully initialized. Ready servers: $readyAdServers")
            initializationCallback = null
        }
    }

    /**
     * Both deferred factories capture this one metrics repository, so allowance checks and
     * shown-ad updates read and write the same stored metrics.
     */
    private fun createDynamicAdProvider(): DynamicAdProvider {
        val adDisplayMetricsRepository = DefaultAdDisplayMetricsRepository(
            cappingRuleMetricStore,
            AdDisplayMetricsJsonCodec()
        )
        return DynamicAdProvider(
            { moduleInitialized },
            AdSpaceConfigurationsRepositoryDeferred { adSpaceConfigurationsRepository },
            CreateIsAdAllowedDeferred { createSyncIsAdAllowed(cappingRuleRepository, adDisplayMetricsRepository) },
            AdDisplayMetricUpdaterDeferred { createAdDisplayMetricUpdater(cappingRuleRepository, adDisplayMetricsRepository) },
            customSegmentProperties,
            { embeddedAdSpaceFactories },
            { fullscreenAdSpaceFactories },
            lifecycleCallbacks,
            CoreDI.toggleService()
        )
    }

    /**
     * Yields null while no capping repository has been configured. Display times come from
     * System.currentTimeMillis.
     */
    private fun createAdDisplayMetricUpdater(
        cappingRuleRepository: CappingRulesRepository?,
        adDisplayMetricsRepository: DefaultAdDisplayMetricsRepository
    ) = cappingRuleRepository?.let {
        DualAdDisplayMetricUpdater(
            NotifyAdShown(
                cappingRuleRepository,
                adDisplayMetricsRepository,
                { System.currentTimeMillis() }
            )
        )
    }

    /**
     * moduleInitialized, readyAdServers and the capping toggle are evaluated when this runs and
     * passed in as values, not as live lookups. Yields null without a capping repository.
     */
    private fun createSyncIsAdAllowed(
        cappingRuleRepository: CappingRulesRepository?,
        adDisplayMetricsRepository: DefaultAdDisplayMetricsRepository
    ) = cappingRuleRepository?.let {
        SyncIsAdAllowed(
            it,
            adDisplayMetricsRepository,
            moduleInitialized,
            readyAdServers,
            supportedServers,
            isCappingDisabled(),
            cappingRulesTracker,
            toggleService
        )
    }

    /**
     * Reading adProvider here creates the provider if it has not been accessed yet.
     */
    private fun reloadDynamicAdProvider() {
        (adProvider as? DynamicAdProvider)?.moduleReady()
    }

    /**
     * Skips waiting for servers: moduleInitialized becomes true immediately and the provider is
     * told it is ready.
     */
    fun startOldCompatibility() {
        startOldCompatibility = true
        reloadDynamicAdProvider()
    }

    /**
     * Reads the "capping_disabled" toggle from the injected toggle service.
     */
    private fun isCappingDisabled() = isEnabled("capping_disabled")

    private fun isEnabled(tagName: String): Boolean = toggleService.isEnabled(tagName)
}
