/*
 * Wires the ad stack for an app. Construction sets logging and mediation debug mode, initializes
 * tags and the ad manager, and builds the prebid services. initialize(activity) then picks a path
 * by toggle on a main-thread coroutine. On the refactor path, XAds.initialize gets app and user
 * data, and the callback fires at once. On the legacy path, legacyInit runs metrics, device and
 * user properties, ad manager start, early prebid, the leak activity and eCPM setup, then
 * configures the ads module. That module's handler fires the callback and reports AdMob network
 * status. The legacy path fills the shared lateinit fields trackingService and supportedServers.
 */
package com.drabenex.builder

import android.app.Activity
import android.app.Application
import android.content.pm.ApplicationInfo
import com.drabenex.ads.AdManagerAPI
import com.drabenex.ads.UserIdSupplier
import com.drabenex.ads.core.capping.domain.SimpleStore
import com.drabenex.ads.core.config.AdsModule
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.ads.core.consent.domain.ConsentStatus
import com.drabenex.ads.core.di.CoreDI
import com.drabenex.ads.core.space.AdProvider
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.tracking.ExternalTrackingService
import com.drabenex.ads.google.admob.AdMobLeakActivity
import com.drabenex.ads.google.admob.AdmobAdMediatorStatus
import com.drabenex.ads.google.admob.AdmobServerSupport
import com.drabenex.ads.manager.di.AdManagerDI
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.metrics.HostSupplier
import com.drabenex.ads.metrics.MetricsAPI
import com.drabenex.ads.metrics.UserProperties
import com.drabenex.ads.metrics.device_properties.DeviceProperties
import com.drabenex.ads.metrics.domain.CrashLogger
import com.drabenex.ads.metrics.domain.LocalCrashLogger
import com.drabenex.ads.metrics.domain.service.AdMediatorStatus
import com.drabenex.ads.metrics.domain.service.AdNetworkState
import com.drabenex.ads.metrics.domain.tracker.TrackingService
import com.drabenex.ads.metrics.infrastructure.service.CachedAdMediatorStatus
import com.drabenex.ads.metrics.infrastructure.service.InMemoryAdNetworkStatusRepository
import com.drabenex.ads.prebid.PrebidService
import com.drabenex.ads.prebidders.aps.ApsPrebidderFactory
import com.drabenex.ads.prebidders.criteo.CriteoPrebidderFactory
import com.drabenex.ads.prebidders.richaudience.RaPrebidderFactory
import com.drabenex.builder.infrastructure.DefaultHttpClient
import com.drabenex.builder.prebid.EarlyInitPrebidders
import com.drabenex.tags.XTags
import com.drabenex.xads.XAds
import com.drabenex.xads.domain.Environment
import com.drabenex.xads.domain.TrackedEvent as XAdsTrackedEvent
import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.logger.DebuggerLogger
import com.drabenex.xads.mediation.MediationMode
import com.drabenex.xads.xmediator.staticDeviceProperties
import com.drabenex.xads.xmediator.tags.Toggles
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import com.drabenex.ads.metrics.domain.tracker.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackedEvent as CoreTrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService as CoreTrackingService

/**
 * Construction has side effects: the init block initializes the tag service and AdManagerAPI and
 * sets the mediation debug mode. The supplier adapters below read suppliers on each call, so
 * changes inside suppliers are seen at once.
 */
class XAdsInitializer @JvmOverloads constructor(
    private val application: Application,
    private val suppliers: Suppliers,
    private val configurations: XAdsConfigurations,
    private val externalTrackingService: ExternalTrackingService,
    private val byPassTrackingService: com.drabenex.ads.core.space.domain.tracking.TrackingService? = null,
    private val customSegmentProperties: CustomSegmentProperties = CustomSegmentProperties.emptySegmentProperties,
    private val adManagerConfigurationsDefault: AdManagerConfigurationsDefault = EmptyAdManagerConfigurationsDefault(),
    @Deprecated("XAds Consent Status will be removed on a later version.")
    private val consentStatus: ConsentStatus = ConsentStatus.NotRequired,
    private val crashLogger: CrashLogger = LocalCrashLogger(),
    isDebug: Boolean = false,
    private val httpClient: OkHttpClient = DefaultHttpClient.client
) {

    companion object {
        /**
         * Name of the SharedPreferences file that backs the capping rule metric store.
         */
        const val CAPPING_SHARED_PREFERENCES_NAME = "ad_display_metrics"
    }

    /**
     * Set by initialize; the xads_initialized event measures elapsed time from it.
     */
    private var initTime: Long = 0L
    /**
     * True only when the manifest marks the app debuggable and the caller passes true. In the
     * earlyInitPrebidders initializer and the initLogger call in init, the name isDebug resolves
     * to the constructor parameter, so those receive the raw argument. MediationMode and all
     * methods use this gated value.
     */
    private val isDebug: Boolean = isDebuggable(application) && isDebug
    /**
     * Built on first use, which is the first access to adsModule.
     */
    private val cappingRuleMetricStore: SimpleStore by lazy {
        CappingStoreBuilder(application, CAPPING_SHARED_PREFERENCES_NAME).build()
    }
    /**
     * Assigned only in configAdModule; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var supportedServers: List<ServerSupport>
    /**
     * Assigned only by initTrackingService on the legacy path; the server list, the callback
     * handler and the XAds tracker wrapper read it, so that step must have run first.
     */
    internal lateinit var trackingService: TrackingService
    /**
     * Created on first use, through adProvider, configAdModule or startOldCompatibility, and then
     * shared by both init paths.
     */
    private val adsModule: AdsModule by lazy {
        AdsModule(
            cappingRuleMetricStore,
            externalTrackingService,
            customSegmentProperties,
            toggleService = CoreDI.toggleService()
        )
    }
    /**
     * Lazy, so one AdMob status wrapper is shared by MetricsAPI.init and the callback handler's
     * network report.
     */
    private val admobMediatorStatus: AdMediatorStatus by lazy { createAdmobMediatorStatus() }
    val adProvider: AdProvider by lazy { adsModule.adProvider }
    /**
     * Main-dispatcher scope: initialize and the handler's refactor step both launch on it, so
     * their work starts on the main thread unless a callee switches context.
     */
    private val scope = MainScope()
    private val togglesService = CoreDI.toggleService()
    /**
     * Assigned in the init block, after every property declared above it has been initialized.
     */
    private val prebidServicesContainer: PrebidServicesContainer
    private val earlyInitPrebidders = EarlyInitPrebidders(configurations.prebidConfiguration, application, isDebug)

    /**
     * Gives the ad manager the normalized user id, read from suppliers on each call; the XMediator
     * configuration uses the raw userId instead.
     */
    private val adManagerUserIdSupplier = object : UserIdSupplier {
        override fun getUserId(): String {
            return suppliers.userIdSupplier.normalizeUserId()
        }

    }

    /**
     * Forwards tags and eterAgent from suppliers on every read, so the ad manager sees current
     * values.
     */
    private val adManagerUserInfoSupplier = object : com.drabenex.ads.UserInfoSupplier {
        override val tags: Set<String> get() {
            return suppliers.userInfoSupplier.tags
        }

        override val eterAgent: String get() {
            return suppliers.userInfoSupplier.eterAgent
        }

    }

    /**
     * Delegates to the constructor default so the ad manager picks configurations per tablet flag.
     */
    private val adManagerConfiguration = object : com.drabenex.ads.manager.AdManagerConfigurationsDefault {
        override fun get(isTablet: Boolean): AdManagerConfiguration {
            return adManagerConfigurationsDefault.get(isTablet)
        }

    }

    /**
     * Same mapping as getMetricsUserInfoSupplier, handed to SupportedServersFactory; each getter
     * rereads suppliers.
     */
    private val xmediatorUserInfoSupplier = object : com.drabenex.ads.metrics.UserInfoSupplier {
        override val daysSinceJoin: Int? get() {
            return suppliers.userInfoSupplier.daysSinceJoin
        }

        override val biTags: Set<String> get() {
            return suppliers.userInfoSupplier.biTags
        }

        override val abTags: String? get() {
            return suppliers.userInfoSupplier.abTags
        }

        override val tags: Set<String> get() {
            return suppliers.userInfoSupplier.tags
        }
    }

    /**
     * Replaced by initialize. The refactor path fires it right after setup; the handler fires it
     * each time it is told the module is initialized.
     */
    var initializationCallback: () -> Unit = {}

    /**
     * Runs after all property initializers above it, so the adapter objects passed to
     * AdManagerAPI.init already exist; moved above them, the init block would see uninitialized
     * (null) fields.
     */
    init {
        MediationMode.setDebug(this.isDebug)
        initLogger(isDebug)
        injectModulesDependencies()
        prebidServicesContainer = createPrebidServicesContainer()
    }

    /**
     * Initializes XTags, then AdManagerAPI with the supplier adapters, app config, shared
     * httpClient and configuration default.
     */
    private fun injectModulesDependencies() {
        initAdTags()
        AdManagerAPI.init(
            application,
            adManagerUserInfoSupplier,
            getAdManagerAppConfiguration(),
            adManagerUserIdSupplier,
            suppliers.adManagerSupplier,
            httpClient,
            adManagerConfiguration
        )
    }

    /**
     * Stores the callback and start time, then returns at once while the work runs in a coroutine
     * on the main scope. The refactor toggle is read only after XTags.updateTags returns.
     */
    fun initialize(activity: Activity, initializationCallback: () -> Unit = {}) {
        this.initializationCallback = initializationCallback
        initTime = System.currentTimeMillis()
        AdsLogger.info("XAdsInitialzer", "Activity Init ${activity.localClassName}")
        scope.launch {
            XTags.updateTags()
            if (!togglesService.isXAdsInitRefactorEnabled()) {
                legacyInit(activity)
            } else {
                // Refactor path: XAds gets the raw and normalized user ids, both tracking adapters
                // and the gated debug flag directly from this object's state.
                XAds.initialize(
                    activity = activity,
                    environment = getEnvironment(),
                    appId = configurations.appConfiguration.appId,
                    xMediatorAppKey = configurations.getXMediatorKey(),
                    appVersion = configurations.appConfiguration.appVersion,
                    isTablet = configurations.appConfiguration.isTablet,
                    userId = suppliers.userIdSupplier.userId,
                    normalizedUserId = suppliers.userIdSupplier.normalizeUserId(),
                    tags = suppliers.userInfoSupplier.tags,
                    eterAgent = suppliers.userInfoSupplier.eterAgent,
                    appTrackingService = createAppTrackingService(),
                    notSampleableGameTrackingService = createNotSamplebleGameTrackingService(),
                    debug = isDebug,
                )
                // Runs after XAds.initialize returns, and the callback follows without waiting for
                // any module report.
                adsModule.startOldCompatibility()
                initializationCallback()
            }
        }
    }

    /**
     * True when ApplicationInfo.flags carries FLAG_DEBUGGABLE.
     */
    private fun isDebuggable(application: Application): Boolean {
        return (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    }

    /**
     * Adapts XAds tracking calls to the app's external tracking service, copying user properties
     * and event names unchanged.
     */
    private fun createAppTrackingService() = object : com.drabenex.xads.domain.ExternalTrackingService {
        override fun setUserProperties(userProperties: UserProperties) {
            externalTrackingService.setUserProperties(
                com.drabenex.ads.core.space.domain.tracking.UserProperties(userProperties.properties)
            )
        }

        override fun track(event: XAdsTrackedEvent) {
            externalTrackingService.track(
                com.drabenex.ads.core.space.domain.tracking.TrackedEvent(
                    name = event.name,
                    // Core events take no null values; those properties are left out.
                    properties = @Suppress("UNCHECKED_CAST") (event.properties.filterValues { it != null } as Map<String, Any>)
                )
            )
        }
    }

    /**
     * Null when no byPassTrackingService was given, so XAds then receives no unsampled tracking
     * service.
     */
    private fun createNotSamplebleGameTrackingService(): com.drabenex.xads.domain.TrackingService? =
        this.byPassTrackingService?.let {
            object : com.drabenex.xads.domain.TrackingService {
                override fun track(event: XAdsTrackedEvent) {
                    it.track(
                        com.drabenex.ads.core.space.domain.tracking.TrackedEvent(
                            name = event.name,
                            // Core events take no null values; those properties are left out.
                            properties = @Suppress("UNCHECKED_CAST") (event.properties.filterValues { it != null } as Map<String, Any>)
                        )
                    )
                }
            }
        }


    /**
     * Always Production; no other environment is chosen here.
     */
    private fun getEnvironment(): Environment = Environment.Production

    /**
     * Order matters: initTrackingService assigns trackingService, which configAdModule later reads
     * through getServerSupportList, and the leak activity is created before configAdModule may
     * target it.
     */
    private suspend fun legacyInit(activity: Activity) {
        initTrackingService()
        initDeviceProperties(activity)
        setUserProperties()
        startAdManager()
        initPrebid()
        initAdMobLeakActivity(activity)
        updateEcpmConfiguration()
        // When waiting for the leak activity is enabled, the ad module is configured on it
        val xAdActivity = AdMobLeakActivity.getInstance(activity.applicationContext)
        // The passed activity is used when the toggle is off or getInstance returns anything other
        // than an AdMobLeakActivity, a null result included.
        if (!Toggles.isWaitLeakActivityInitializationEnabled() || xAdActivity !is AdMobLeakActivity) {
            configAdModule(activity)
        } else {
            configAdModule(xAdActivity)
        }
    }

    private suspend fun startAdManager() {
        AdManagerAPI.start()
    }

    /**
     * Runs the early Criteo and APS setup only when the toggles category holds the
     * xads_prebid_init_enabled tag.
     */
    private suspend fun initPrebid() {
        if (XTags.contains(XTags.CategoryName("toggles"), XTags.TagName("xads_prebid_init_enabled"))) {
            earlyInitPrebidders.execute(getConfiguration().adSpaceConfigurations)
        }
    }

    /**
     * Skipped when device-properties tracking is disabled by toggle; the cast requires the
     * application context to be an Application.
     */
    private suspend fun initDeviceProperties(activity: Activity) {
        if (shouldTrackDeviceProperties()) {
            DeviceProperties.initialize(activity.applicationContext as Application)
        }
    }

    /**
     * Example: ad spaces (a, dfp), (b, dfp) and (c, xmediator) give the waterfall ids {a, b}.
     * Nothing is sent without a dfp server, or when ecpm_match_disabled is on.
     */
    private suspend fun updateEcpmConfiguration() {
        if (getServerNames().contains("dfp") && !togglesService.isEnabled("ecpm_match_disabled")) {
            MetricsAPI.updateDFPEcpmWaterfall(getConfiguration().adSpaceConfigurations
                .filter { it.serverInternal == "dfp" }
                .map { it.id }.toSet())
        }
    }

    /**
     * Picks create or createAndWait by the wait toggle. In either case, the XAds mediation
     * activity is added only when any refactor toggle is on.
     */
    private suspend fun initAdMobLeakActivity(activity: Activity) {
        if (!togglesService.isWaitLeakActivityInitializationEnabled()) {
            AdMobLeakActivity.create(activity, externalTrackingService)
            if (anyXAdsRefactorTogglesEnabled()) {
                XAds.createMediationActivity(activity = activity)
            }
        } else {
            AdMobLeakActivity.createAndWait(activity, externalTrackingService)
            if (anyXAdsRefactorTogglesEnabled()) {
                XAds.createAndWaitMediationActivity(activity = activity)
            }
        }
    }

    /**
     * True when at least one of the banner, sponsored, rewarded or interstitial refactor toggles
     * is on.
     */
    private fun anyXAdsRefactorTogglesEnabled() = togglesService.isBannerRefactorEnabled() ||
            togglesService.isSponsoredEnabled() ||
            togglesService.isRewardedRefactorEnabled() ||
            togglesService.isInterstitialRefactorEnabled()

    /**
     * Sends tags, the normalized ad user id and SDK version to the external tracker, adding static
     * device properties unless their tracking is disabled.
     */
    private fun setUserProperties() {
        val userProperties = with(UserPropertiesBuilder) {
            create()
                .addTags(XTags.allTags())
                .addAdUserId(suppliers.userIdSupplier.normalizeUserId())
                .addSdkVersion()
        }
        externalTrackingService.setUserProperties(
            if (shouldTrackDeviceProperties()) {
                userProperties.addProperties(staticDeviceProperties)
            } else {
                userProperties
            }
        )
    }

    /**
     * Stores the server list in supportedServers before configure, so anything reading it during
     * configuration finds it set. The handler is bound to the same activity and records its class
     * name as the trigger.
     */
    private suspend fun configAdModule(activity: Activity) {
        supportedServers = getServerSupportList()
        adsModule.configure(
            activity,
            AdManagerDI.getAdSpaceConfigurationsRepository(),
            AdManagerDI.getCappingRulesRepository(),
            supportedServers,
            isDebug = isDebug,
            AdsModuleInitializationCallbackHandler(
                activity = activity,
                triggerActivityName = activity::class.java.name,
                togglesService = togglesService
            )
        )
    }

    /**
     * XMediator ad units are collected only when xmediator_init_with_adunits_enabled is on;
     * otherwise an empty set is passed.
     */
    private suspend fun getServerSupportList(): List<ServerSupport> {
        val xMediatorAdUnits = if (isEnabled("xmediator_init_with_adunits_enabled")) {
            getXMediatorAdUnits()
        } else {
            setOf()
        }
        val supportedServersFactory =
            SupportedServersFactory(
                prebidServicesContainer,
                getXMediatorDefaultConfig(xMediatorAdUnits),
                isDebug,
                customSegmentProperties,
                xmediatorUserInfoSupplier
            )
        // Both flags are inverted toggles passed as lambdas, so they are read whenever the factory
        // calls them. With dfp_embedded_cache_disabled off, embedded cache is on; with
        // admob_mediation_init_enabled off, adapter initialization is disabled.
        return supportedServersFactory.buildServerListAccordingToConfiguration(
            toCoreTrackingService(trackingService),
            embeddedCacheOn = { !isEnabled("dfp_embedded_cache_disabled") },
            disableAdapterInitialization = { !isEnabled("admob_mediation_init_enabled") },
            serversInConfiguration = getServerNames()
        )
    }

    /**
     * Distinct server ids from the ad space configurations, minus one excluded offerwall id, in
     * order of first appearance.
     */
    private suspend fun getServerNames() = getConfiguration()
        .adSpaceConfigurations
        .map { it.serverInternal }
        .filter { it != "pollfish_offerwall" }
        .distinct()

    private fun getXMediatorDefaultConfig(adUnits: Set<String>) =
        XMediatorConfiguration(configurations.getXMediatorKey(), suppliers.userIdSupplier.userId, adUnits)

    /**
     * An explicit xMediatorAppKey wins; otherwise one is derived from appId.
     */
    private fun XAdsConfigurations.getXMediatorKey(): String {
        return xMediatorAppKey ?: appConfiguration.generateXMediatorAppKey()
    }

    /**
     * Lowercases appId and appends "-android". The fixed prefix is prepended only if the result
     * does not already start with it. So an appId that already carries the prefix is not doubled,
     * and "MyGame" gains the prefix before "mygame-android".
     */
    private fun AppConfiguration.generateXMediatorAppKey() =
        "${this.appId.lowercase()}-android".takeIf { it.startsWith("drabenex-") }
            ?: "drabenex-${this.appId.lowercase()}-android"

    /**
     * Ids of ad spaces whose server is xmediator, as a set, so duplicates collapse.
     */
    private suspend fun getXMediatorAdUnits() = getConfiguration()
        .adSpaceConfigurations
        .filter { it.serverInternal == "xmediator" }
        .map { it.id }
        .toSet()

    /**
     * Caches AdMob network status for two minutes (120,000 ms), timed by System.currentTimeMillis,
     * in an in-memory repository.
     */
    private fun createAdmobMediatorStatus(): AdMediatorStatus {
        return CachedAdMediatorStatus(
            AdmobAdMediatorStatus(),
            InMemoryAdNetworkStatusRepository(),
            ttl = TimeUnit.MINUTES.toMillis(2L),
            { System.currentTimeMillis() }
        )
    }

    /**
     * Reads from AdManagerAPI on each call; nothing is cached here, so every caller goes back to
     * the API.
     */
    internal suspend fun getConfiguration() = AdManagerAPI.getConfiguration()

    /**
     * Host, user and tracking inputs are passed as lambdas or adapters that reread suppliers.
     * MetricsAPI.getTrackingService is called only after init returns.
     */
    private suspend fun initTrackingService() {
        MetricsAPI.init(
            application = application,
            hostEcpmProvider = { suppliers.tagsSupplier.host },
            hostMetricsSupplier = adMetricsHostSupplier(),
            httpClient = httpClient,
            crashLogger = crashLogger,
            appConfig = getAppConfiguration(),
            userIdSupplier = userIdSupplier(),
            userInfoSupplier = getMetricsUserInfoSupplier(),
            externalTrackingService = externalTrackingService.toMetricsTrackingService(),
            byPassTrackingService = byPassTrackingService?.toMetricsTrackingService(),
            mediators = listOf(admobMediatorStatus),
            debug = isDebug
        )
        trackingService = MetricsAPI.getTrackingService()
    }

    /**
     * Reads the metrics host from suppliers on every call.
     */
    private fun adMetricsHostSupplier() = object : HostSupplier {
        override fun getHost(): String {
            return suppliers.adMetricsSupplier.host
        }
    }

    /**
     * A fresh adapter per call; each getter rereads suppliers.
     */
    private fun getMetricsUserInfoSupplier() = object : com.drabenex.ads.metrics.UserInfoSupplier {
        override val daysSinceJoin: Int? get() {
            return suppliers.userInfoSupplier.daysSinceJoin
        }

        override val biTags: Set<String> get() {
            return suppliers.userInfoSupplier.biTags
        }

        override val abTags: String? get() {
            return suppliers.userInfoSupplier.abTags
        }

        override val tags: Set<String> get() {
            return suppliers.userInfoSupplier.tags
        }

    }

    /**
     * The tag service starts with the default categories from tagsDefault and reads the user id
     * and host through lambdas on demand.
     */
    private fun initAdTags() {
        XTags.init(
            configuration = XTags.Configuration(
                appId = configurations.appConfiguration.appId,
                appVersion = configurations.appConfiguration.appVersion,
                xadsVersion = "19.60.0",
                tagsDefault = tagsDefault()
            ),
            userIdSupplier = { suppliers.userIdSupplier.userId },
            hostProvider = { suppliers.tagsSupplier.host },
            httpClient = httpClient,
            application = application
        )
    }

    /**
     * Raw, unnormalized user id for metrics.
     */
    private fun userIdSupplier() = object : com.drabenex.ads.metrics.UserIdSupplier {
        override val userId: String get() {
            return suppliers.userIdSupplier.userId
        }
    }

    private fun getAdManagerAppConfiguration() =
        com.drabenex.ads.AppConfiguration(
            appId = configurations.appConfiguration.appId,
            isTablet = configurations.appConfiguration.isTablet
        )

    private fun getAppConfiguration(): com.drabenex.ads.metrics.AppConfiguration {
        return com.drabenex.ads.metrics.AppConfiguration(
            appId = configurations.appConfiguration.appId,
            appVersion = configurations.appConfiguration.appVersion,
            isPro = configurations.appConfiguration.isPro
        )
    }

    /**
     * Both the appmetrics and xmetrics categories default to the same six click and impression
     * events.
     */
    private fun tagsDefault(): Map<String, Set<String>> {
        return mapOf(
            "appmetrics" to eventsDefault(),
            "xmetrics" to eventsDefault()
        )
    }

    private fun eventsDefault() = setOf(
        "interstitial_click",
        "banner_click",
        "rewarded_click",
        "interstitial_impression",
        "rewarded_impression",
        "banner_impression"
    )

    private fun isEnabled(tag: String) = togglesService.isEnabled(tag)

    /**
     * APS prebidders exist only when apsConfig is set, and listOfNotNull drops any missing
     * prebidder. So the banner list holds up to three prebidders and the fullscreen list up to
     * seven.
     */
    private fun createPrebidServicesContainer(): PrebidServicesContainer {
        val apsConfig = configurations.prebidConfiguration.apsConfig
        val apsFactory = apsConfig?.let { ApsPrebidderFactory() }
        val raFactory = RaPrebidderFactory(application)

        val criteoFactory = CriteoPrebidderFactory()

        val bannerPrebidders = listOfNotNull(apsFactory?.createBannerPrebidder(),
            raFactory.createBannerPrebidder(),
            criteoFactory.createBannerPrebidder())

        val fullscreenPrebidders = listOfNotNull(apsFactory?.createInterstitialPrebidder(),
            apsFactory?.createInterstitialVideoPrebidder(),
            apsFactory?.createRewardedPrebidder(),
            raFactory.createInterstitialPrebidder(),
            raFactory.createInterstitialVideoPrebidder(),
            raFactory.createRewardedPrebidder(),
            criteoFactory.createInterstitialPrebidder())

        val bannerPrebidService = PrebidService(bannerPrebidders)

        val fullscreenPrebidService = PrebidService(fullscreenPrebidders)

        return PrebidServicesContainer(bannerPrebidService, fullscreenPrebidService)
    }

    /**
     * True unless xmediator_device_properties_tracking_disabled is on; gates both device property
     * initialization and their addition to user properties.
     */
    private fun shouldTrackDeviceProperties() =
        isEnabled("xmediator_device_properties_tracking_disabled").not()

    /**
     * Adds the debugger logger only for a true argument; nothing is removed otherwise.
     */
    private fun initLogger(isDebug: Boolean) {
        if (isDebug) AdsLogger.addLogger(DebuggerLogger)
    }

    /**
     * Called by the ads module with the triggering server and whether the module is initialized;
     * it is an inner class so it can reach trackingService, initTime, scope and the outer
     * callback.
     */
    @Suppress("SameParameterValue")
    inner class AdsModuleInitializationCallbackHandler(
        private val activity: Activity,
        private val triggerActivityName: String,
        private val togglesService: ToggleService
    ) : (ServerSupport, Boolean) -> Unit {

        /**
         * Both branches can run in one call. An initialized report fires the refactor step, the
         * xads_initialized event and the callback; an AdMob trigger adds network status events.
         */
        override fun invoke(trigger: ServerSupport, moduleInitialized: Boolean) {
            if (moduleInitialized) {
                initXAdsRefactor(activity)
                logXAdsInitLogFinished()
                initializationCallback()
            }
            if (trigger is AdmobServerSupport) {
                val admobStatus = admobMediatorStatus
                val networkStatus = admobStatus.getNetworksStatus()
                // A network whose state is neither READY nor NOT_READY appears in neither list.
                val readyList = networkStatus.filter { it.state == AdNetworkState.READY }
                val notReadyList = networkStatus.filter { it.state == AdNetworkState.NOT_READY }
                // Reads the lateinit field once; it throws here if initTrackingService has not
                // run.
                val trackingService = trackingService
                trackingService.track(
                    com.drabenex.ads.metrics.domain.tracker.TrackedEvent(
                        name = "ad_network_status",
                        properties = mutableMapOf(
                            "ready" to readyList.map { it.name }.toSet(),
                            "not_ready" to notReadyList.map { it.name }.toSet(),
                            "trigger" to triggerActivityName
                        )
                    )
                )
                // One ad_network_error per not-ready network; a null description is sent as an
                // empty string.
                notReadyList.forEach {
                    val errorDescription = it.description ?: ""
                    trackingService.track(
                        com.drabenex.ads.metrics.domain.tracker.TrackedEvent(
                            name = "ad_network_error",
                            properties = mutableMapOf(
                                "ad_network" to it.name,
                                "description" to errorDescription
                            )
                        )
                    )
                }
            }
        }

        /**
         * Reports elapsed seconds since initialize as xads_initialized.
         */
        private fun logXAdsInitLogFinished() {
            trackingService.track(
                com.drabenex.ads.metrics.domain.tracker.TrackedEvent(
                    name = "xads_initialized",
                    properties = mapOf("elapsed_seconds" to getElapsedSecondTime())
                )
            )
        }

        /**
         * Formats the elapsed milliseconds as seconds.millis in UTC and parses the text back, so
         * 2,345 ms gives "02.345" and then 2.345.
         */
        private fun getElapsedSecondTime(): Double {
            val endTime = System.currentTimeMillis()
            val elapsedTime = endTime - initTime
            val elapsedTimeFormatted = Date(elapsedTime)
            val elapsedTimeSecond = SimpleDateFormat("ss.SSS", Locale.ENGLISH).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.format(elapsedTimeFormatted)
            return elapsedTimeSecond.toDouble()
        }

        /**
         * Only when a refactor toggle is on, relaunches device property setup and
         * AdManagerAPI.start on the main scope without waiting for them.
         */
        private fun initXAdsRefactor(activity: Activity) {
            if (anyXAdsRefactorTogglesEnabled()) {
                scope.launch {
                    initDeviceProperties(activity)
                    startAdManager()
                }
            }
        }

    }
}

/**
 * Copies name and properties as they are.
 */
private fun TrackedEvent.toCoreTrackedEvent(): CoreTrackedEvent {
    return CoreTrackedEvent(name, properties)
}

/**
 * Adapts a core tracking service to the metrics interface, forwarding both track and
 * trackOutOfSession.
 */
internal fun CoreTrackingService.toMetricsTrackingService(): TrackingService = object : TrackingService {
    override fun track(event: TrackedEvent) {
        this@toMetricsTrackingService.track(event.toCoreTrackedEvent())
    }

    override fun trackOutOfSession(event: TrackedEvent) {
        this@toMetricsTrackingService.trackOutOfSession(event.toCoreTrackedEvent())
    }
}

/**
 * Reverse adapter: core events go to the metrics service, with out-of-session events kept on their
 * own call.
 */
internal fun toCoreTrackingService(
    trackingService: TrackingService
): CoreTrackingService = object : CoreTrackingService {
    override fun track(event: CoreTrackedEvent) {
        trackingService.track(TrackedEvent(event.name, event.properties))
    }

    override fun trackOutOfSession(event: CoreTrackedEvent) {
        trackingService.trackOutOfSession(TrackedEvent(event.name, event.properties))
    }
}

/**
 * Forwards track events to the metrics service with name and properties copied.
 */
internal fun toTrackerTrackingService(
    metricsTrackingService: TrackingService
): com.drabenex.tracker.domain.services.TrackingService =
    object : com.drabenex.tracker.domain.services.TrackingService {
        override fun track(event: com.drabenex.tracker.domain.model.TrackedEvent) {
            metricsTrackingService.track(TrackedEvent(event.name, event.properties))
        }
    }
