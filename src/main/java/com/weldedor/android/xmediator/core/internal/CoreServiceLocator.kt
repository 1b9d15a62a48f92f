/*
 * Builds and holds the SDK's object graph: `initialize` stores the Application, app key, SDK
 * version and HTTP client, and nearly every other dependency is a `lazy` value built on first
 * access and reused afterwards. The public factory methods build objects for each placement:
 * banner, interstitial and rewarded ads, their event notifiers and loaders. A further factory
 * builds the app-level initializer. Each wires fresh per-call objects to the shared singletons.
 * Most lazy values go through `requireApplication()` or read `lateinit` fields, so `initialize`
 * must run before any of them is touched, or an IllegalStateException or
 * UninitializedPropertyAccessException is thrown. The four HTTP API interfaces all come from one
 * Retrofit instance.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.short
import com.weldedor.android.xmediator.core.domain.context.NotifiedEcpmService
import java.util.UUID
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.EventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.SaveViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.infrastructure.DataStoreSelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.report.infrastructure.InMemoryNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.DebuggingSuiteRepositoryDefault
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OneShakeDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.CacheNetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.HeliumAdaptersNetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.MetaViaAdMobNetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.NetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.ReflectionNetworkStatusMapperService
import com.weldedor.android.xmediator.core.di.DIComponent
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import okhttp3.Interceptor
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.Rewarded
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider
import com.weldedor.android.xmediator.core.domain.context.TopActivityProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Each lazy below uses Kotlin's default synchronized mode, so concurrent first accesses build a
 * value once, and it then lives as long as this object.
 */
internal object CoreServiceLocator {

    /**
     * Null until `initialize`; `getAdvertisingIdUseCase` and `getConsentInformation` test it
     * directly so they can answer before initialization instead of throwing through
     * `requireApplication()`.
     */
    private var application: Application? = null
    /**
     * Reading this before `initialize` throws UninitializedPropertyAccessException;
     * `isInitialized` checks it without reading it.
     */
    lateinit var appKey: String
    private var sdkVersion: String? = null
    private lateinit var okHttpClient: OkHttpClient
    /**
     * Set at the end of `initialize`; `sessionInfo` and `networkStatusMapper` read it on first
     * access, so touching either of them earlier throws.
     */
    private lateinit var adaptersVersionProvider: AdapterVersions

    private val bundleId: String by lazy {
        requireApplication().packageName
    }
    /**
     * Falls back to an empty string when the package has no version name or the lookup throws, and
     * the result is cached after the first read.
     */
    val appVersion: String by lazy {
        try {
            requireApplication().packageManager.getPackageInfo(bundleId, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
    /**
     * A snapshot taken on first access: a later `initialize` with another key or SDK version
     * doesn't change it, since the lazy keeps its first value.
     */
    val sessionInfo: AppDetails by lazy {
        AppDetails(
            appKey,
            bundleId,
            appVersion,
            sdkVersion,
            adaptersVersionProvider.getAdapterVersions()
        )
    }
    val coroutineContextProvider: CoroutineDispatchers by lazy { CoroutineDispatchers() }
    /**
     * The one preferences DataStore shared by the advertising-id store, session tracker, remote
     * config, test-device and selected-network settings, the native crash reporter and the
     * initializer; the waterfall cache uses its own store.
     */
    private val settingsStore: DataStore<Preferences> by lazy { requireApplication().getXMediatorDataStore() }
    val consentRepository: ConsentRepository2 by lazy { DataStoreConsentRepository(coroutineContextProvider) }
    val consentStore: ConsentStore by lazy {
        val app = requireApplication()
        // `apply` calls `start()` on the preferences reader before the consent store receives it,
        // so the store is handed a reader that has already been started.
        ConsentStore(app, ConsentPreferencesReader(app).apply { start() }, TcfConsentHolder(), AcConsentDecoder())
    }
    private val consentConfigRepository: ConsentRepository by lazy {
        // Combines the application, the stored consent repository and the consent store into one
        // source, which the init request factory, event processor, ad request builder and client
        // bidding all receive.
        ApplicationHolder(requireApplication(), consentRepository, consentStore)
    }
    private val xIfaStore: XIfaStore by lazy { XIfaStore(settingsStore) }
    val sessionManager: SessionManager by lazy {
        // Holds its own UuidGenerator; the event notifier below builds a separate one.
        SessionManager(UuidGenerator(), latencyTracker, AppVisibilityState(), coroutineContextProvider)
    }
    val statsRepository: StatsRepository by lazy {
        StatsRepository(coroutineContextProvider.getIoDispatcher(), null, sessionManager)
    }
    private val appSessionTracker: AppSessionTracker by lazy {
        AppSessionTracker(latencyTracker, settingsStore, sessionManager, coroutineContextProvider)
    }
    private val userPropertiesStore: UserPropertiesStore by lazy { UserPropertiesHolder() }
    val deviceInfoSource: DeviceInfoSource by lazy { DeviceInfoSource(requireApplication(), xIfaStore, consentRepository) }
    val crashLogStore: CrashLogStore by lazy { CrashLogStore(requireApplication(), latencyTracker) }
    /**
     * The SupervisorJob keeps one failed error-report coroutine from cancelling the others in this
     * scope; it runs on the IO dispatcher of a fresh CoroutineDispatchers rather than the shared
     * provider.
     */
    private val errorReportingScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + CoroutineDispatchers().getIoDispatcher()) }
    private val errorRuleMatcher: ErrorRuleMatcher by lazy { ErrorRuleMatcher(NetworkSdkRegistry()) }
    private val crashReportFactory: CrashReportFactory by lazy { CrashReportFactory(SystemTimeProvider()) }
    /**
     * One instance is shared by the app initializer, every adapter loader factory and both server
     * and client bidding, so all placements go through the same provider.
     */
    private val adapterFactory: CachingNetworkWrapperProvider by lazy {
        CachingNetworkWrapperProvider(
            AdapterLoader(),
            NetworkWrapperFactory(coroutineContextProvider, statsRepository, consentConfigRepository, latencyTracker, xIfaStore)
        )
    }
    /**
     * The base URL is read from HostSupplier once, on first access; the client is the OkHttpClient
     * passed to `initialize` extended with two interceptors, so this must not be touched before
     * `initialize`.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(HostSupplier.getHost())
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                InterceptorClientFactory.withInterceptors(
                    okHttpClient,
                    listOf<Interceptor>(
                        UserSessionStore(appKey, xIfaStore, userPropertiesStore, deviceInfoSource, sessionManager),
                        PacingInterceptor()
                    )
                )
            )
            .build()
    }
    /**
     * All four API interfaces come from the same Retrofit instance and so share its host,
     * converter and interceptors.
     */
    private val initializationApi by lazy { retrofit.create(InitializationApi::class.java) }
    private val errorReportsApi by lazy { retrofit.create(ErrorReportApi::class.java) }
    private val configApi by lazy { retrofit.create(ConfigApi::class.java) }
    private val waterfallApi by lazy { retrofit.create(WaterfallApi::class.java) }
    /**
     * Referring to `partnersHolder`, declared below, is harmless because neither value is built
     * until first access.
     */
    private val initializationRepository: InitializationRepository by lazy {
        InitializationRepository(initializationApi, RemoteToggleStore(requireApplication()), partnersHolder)
    }
    private val partnersHolder: PartnersHolder by lazy { PartnersHolder() }
    /**
     * Uses the application's separate waterfall DataStore and the same PartnersHolder as the
     * initialization repository.
     */
    val waterfallCache: WaterfallCache by lazy { DataStoreWaterfallCache(requireApplication().waterfallDataStore, partnersHolder) }
    private val remoteConfigStore: RemoteConfigRepository2 by lazy { RemoteConfigRepository(settingsStore) }
    /**
     * Read once from the stored remote config; a circuit-breaker config saved after first access
     * is not seen by this value.
     */
    private val circuitBreakerConfig: CircuitBreakerConfig? by lazy {
        remoteConfigStore.getCircuitBreaker()
    }
    private val fallbackAdLoader: BidFetcher by lazy { WaterfallConfigRepositoryImpl(configApi) }
    /**
     * This is null when no circuit-breaker configuration was stored at first access. It wraps the
     * same `configApi` as the fallback loader, so both loaders share one Retrofit instance.
     */
    private val circuitBreakerAdLoader: BidFetcher? by lazy {
        circuitBreakerConfig?.let {
            WaterfallConfigRepositoryImpl(
                CircuitBreakerWaterfallApi(configApi, waterfallCache, coroutineContextProvider, it)
            )
        }
    }
    /**
     * One notifier instance serves every NotifierService built by `createAdContext`.
     */
    private val eventNotifier: NotifierRepository by lazy { RetryingNotifier(waterfallApi, UuidGenerator()) }
    /**
     * Shared by every SaveViewerEvent sink, so events from all placements land in one repository.
     */
    private val eventViewerRepository by lazy { EventViewerRepository() }
    private val testDeviceSettingsRepository: TestDeviceSettingsRepository by lazy {
        DataStoreTestDeviceSettingsRepository(settingsStore)
    }
    private val advertisingIdLoader: AdvertisingIdLoader by lazy {
        AdvertisingIdLoader(requireApplication(), AdvertisingIdProvider())
    }
    /**
     * This repository is created eagerly and shared by the debugging-suite repository and the
     * network status service. Both must observe the same network list, so it must stay a single
     * instance.
     */
    private val networkRepository = InMemoryNetworkRepository()
    private val gestureDetector: GestureDetector by lazy { OneShakeDetector(requireApplication()) }
    val debuggingSuiteRepository: DebuggingSuiteRepository by lazy {
        DebuggingSuiteRepositoryDefault(networkRepository)
    }
    private val selectedNetworkRepository: SelectedNetworkRepository by lazy {
        DataStoreSelectedNetworkRepository(settingsStore)
    }
    /**
     * Refers to `networkStatusService`, declared next; lazy construction makes that order
     * harmless.
     */
    val selectedNetworkUseCase: GetSelectedNetwork by lazy {
        GetSelectedNetwork(
            debuggingSuiteRepository,
            selectedNetworkRepository,
            networkStatusService
        )
    }
    /**
     * Gets its own CoroutineDispatchers instead of the shared provider, and the same eager network
     * repository as the debugging-suite repository.
     */
    val networkStatusService: NetworkStatusService by lazy {
        NetworkStatusService(
            networkRepository,
            networkStatusMapper,
            CoroutineDispatchers()
        )
    }
    private val networkStatusMapper: NetworkStatusMapperService by lazy {
        // One dispatcher set is shared by the reflection mapper and both status providers, which
        // go to the caching mapper in this list order.
        val dispatchers = CoroutineDispatchers()
        CacheNetworkStatusMapperService(
            ReflectionNetworkStatusMapperService(adaptersVersionProvider, dispatchers),
            listOf<NetworkStatusProvider>(
                MetaViaAdMobNetworkStatusProvider(dispatchers),
                HeliumAdaptersNetworkStatusProvider(dispatchers)
            ),
            dispatchers
        )
    }

    /**
     * The clock the SDK's timings are taken from.
     */
    val latencyTracker: TimeProvider = SystemTimeProvider()

    /**
     * True once `initialize` has assigned `appKey`; it checks the lateinit field without reading
     * it, so it never throws.
     */
    val isInitialized: Boolean get() = ::appKey.isInitialized

    /**
     * Throws IllegalStateException with this message when `initialize` has not yet stored an
     * application.
     */
    fun requireApplication(): Application = checkNotNull(application) {
        "Application should not be null. Make sure to call XMediator.initialize() before requesting any ads."
    }

    /**
     * Exposes the same lazily built XIfaStore through its XIfaProvider type; the first call needs
     * `initialize`.
     */
    fun getSettingsStore(): XIfaProvider = xIfaStore

    /**
     * Builds a new CmpConsentHandler on every call, each one sharing the single consent
     * repository.
     */
    fun getSessionStore(): CmpConsentHandler = CmpConsentHandler(CmpProviderLoader, consentRepository)

    /**
     * Returns the shared DeviceInfoSource; building it on the first call needs `initialize`.
     */
    fun getInitAwaiter(): DeviceInfoSource = deviceInfoSource

    fun getRemoteConfigRepository(): RemoteConfigRepository2 = remoteConfigStore

    /**
     * Returns null before `initialize` rather than throwing, so callers can ask for it early.
     */
    fun getAdvertisingIdUseCase(): AdvertisingIdLoader? = if (application != null) advertisingIdLoader else null

    /**
     * The consent the app gave, as stored; an empty one before `initialize`.
     */
    fun getConsentInformation(): ConsentInformation =
        if (application != null) consentRepository.getConsentInformation() else ConsentInformation()

    /**
     * Calling this again overwrites the stored fields, but lazy values already built keep what
     * they captured from the first call.
     */
    fun initialize(
        application: Application,
        appKey: String,
        sdkVersion: String?,
        okHttpClient: OkHttpClient
    ) {
        // The application is stored first because almost every lazy value below calls
        // `requireApplication()`.
        this.application = application
        // Setting `appKey` is what flips `isInitialized` to true.
        this.appKey = appKey
        this.sdkVersion = sdkVersion
        this.okHttpClient = okHttpClient
        // When the toggle is on, versions are loaded into the provider before it is stored in the
        // field; when off, the provider is stored without loading.
        val adaptersVersionProvider = AdapterVersions(application.applicationContext)
        if (XMediatorToggles.adapterVersionsEnabled) {
            adaptersVersionProvider.loadAdapterVersions()
        }
        this.adaptersVersionProvider = adaptersVersionProvider
    }

    /**
     * Builds a new initializer per call, with fresh crash, ANR and error-report objects but the
     * shared lazy singletons; the activity is held only through a WeakReference, so the
     * initializer does not keep it from being collected.
     */
    fun createAppController(
        activity: Activity,
        releaseMode: Boolean,
        trackAds: Boolean
    ): XMediatorInitializer {
        val activityApplication = activity.application
        val activityWeakReference = WeakReference(activity)
        val dispatchers = coroutineContextProvider
        val initRequestFactory = InitializationRequestFactory(
            releaseMode,
            trackAds,
            sessionInfo,
            deviceInfoSource,
            DefaultAppStatusProvider(statsRepository),
            consentConfigRepository,
            userPropertiesStore,
            sessionManager,
            appSessionTracker
        )
        // The crash and ANR paths share the rule matcher, the report factory and the crash log
        // store, the same store the sender below is given.
        val crashHandler = CrashHandler(ErrorReporter(crashReportFactory, crashLogStore), errorRuleMatcher)
        val anrHandler = AnrHandler(activityApplication, errorRuleMatcher, AnrSaver(crashReportFactory, crashLogStore))
        // The two toggles are read here as plain values, once per initializer, so changing them
        // afterwards doesn't affect this sender.
        val errorReportingService = CrashReportSender(
            errorReportingScope,
            crashLogStore,
            NativeCrashReporter(activityApplication, settingsStore, crashReportFactory),
            ErrorMessageBuilder(),
            errorReportsApi,
            sessionInfo,
            XMediatorToggles.isSendReportsToApiEnabled,
            XMediatorToggles.trackNativeCrashes
        )
        return XMediatorInitializer(
            sessionManager,
            dispatchers,
            initRequestFactory,
            adapterFactory,
            initializationRepository,
            activityApplication,
            activityWeakReference,
            latencyTracker,
            statsRepository,
            userPropertiesStore,
            crashHandler = crashHandler,
            anrHandler = anrHandler,
            sendErrors = errorReportingService,
            appLifecycleLogger = AppLifecycleLogger(),
            consentRepository = consentRepository,
            adBufferService = currentActivityProvider,
            remoteConfigRepository = remoteConfigStore,
            waterfallCache = waterfallCache,
            xIfaProvider = xIfaStore,
            localLogsService = TestDeviceLogSetup(testDeviceSettingsRepository),
            debuggingSuiteRepository = debuggingSuiteRepository,
            appDetails = sessionInfo,
            testDeviceSettingsRepository = testDeviceSettingsRepository,
            gestureDetector = gestureDetector,
            dataStore = settingsStore,
            globalStatService = appSessionTracker
        )
    }

    /**
     * Unlike interstitial and rewarded creation, this checks its context first: the application
     * context must be an Application, or an IllegalStateException is thrown before anything is
     * built.
     */
    fun createBanner(
        context: Context,
        placementId: String,
        bannerSize: Banner.Size,
        logs: Boolean,
        ads: Boolean,
    ): Banner {
        val appContext = context.applicationContext as? Application
            ?: throw IllegalStateException(
                "XMediator Banner context must be an Activity or Application!"
            )
        // When the context is not an Activity the reference holds null; the unchecked cast only
        // changes the declared type, so readers of it must expect null.
        @Suppress("UNCHECKED_CAST")
        val activityWeakReference = WeakReference(context as? Activity) as WeakReference<Activity>
        val uuid = UUID.randomUUID().short()
        val adType = AdType.BANNER
        val logger = AdTypeLogger(
            adType.longName,
            uuid
        )
        // The disable toggle takes precedence; otherwise the default retry policy.
        val backoffStrategy: RetryPolicy2 = if (XMediatorToggles.bannerExponentialBackoffDisabled) {
            RetryPolicy2.DisabledRetryPolicy
        } else {
            RetryPolicy2.RetryPolicyDefaults.defaultPolicy()
        }
        val dispatchers = coroutineContextProvider
        // The same notifier feeds both the load-result notifier handed to the loader and every
        // WaterfallLoadTracker the factory lambda builds.
        val notifier = createAdContext(placementId, adType, uuid)
        val adLoader = createAdLoader(
            placementId, adType, uuid, logs, ads, activityWeakReference, bannerSize, LoadResultNotifier(notifier)
        )
        // The `bids` lambda calls `createAdapterRequest` each time it is invoked, so every
        // invocation gathers fresh server and client bids with this banner's size.
        return Banner(
            placementId,
            uuid,
            BannerContainer(context, bannerSize),
            adLoader,
            dispatchers,
            backoffStrategy,
            logger,
            { WaterfallLoadTracker(it, notifier, latencyTracker, null) },
            bids = { createAdapterRequest(placementId, adType, appContext, activityWeakReference, uuid, bannerSize) },
        )
    }

    /**
     * Built on first use and then shared by the app initializer and every interstitial and
     * rewarded resolver.
     */
    private val currentActivityProvider: AdBufferService by lazy {
        val dispatchers = coroutineContextProvider
        val app = requireApplication()
        AdBufferService(dispatchers, app, activityProvider = ToggleableActivityProvider(null, TopActivityProvider()))
    }

    /**
     * No application-context check here: a context that isn't an Activity just leaves the weak
     * reference empty.
     */
    fun createInterstitial(
        context: Context,
        placementId: String,
        logs: Boolean,
        ads: Boolean
    ): Interstitial {
        val adType: AdType = AdType.INTERSTITIAL
        val activityWeakReference = WeakReference<Activity>(context as? Activity)
        val uuid = UUID.randomUUID().short()
        val logger = AdTypeLogger(
            adType.longName,
            uuid
        )
        val notifier = createAdContext(placementId, adType, uuid)
        val coroutineScopeProvider = coroutineContextProvider
        val showTracker = WaterfallMonitorFactory(notifier, latencyTracker)
        val adRepositoryInitializer = AdResolver(placementId, uuid, adType, activityWeakReference, logs, ads, currentActivityProvider)
        // The logger, notifier, resolver and controller all get the same short UUID, tying this
        // placement's events together.
        val factory = PlacementAdController(uuid, placementId, adType, coroutineScopeProvider, logger, showTracker, adRepositoryInitializer, notifier)
        return Interstitial(factory)
    }

    /**
     * Mirrors `createInterstitial` step for step, differing only in the ad type and the wrapper
     * returned.
     */
    fun createRewarded(
        context: Context,
        placementId: String,
        logs: Boolean,
        ads: Boolean
    ): Rewarded {
        val adType: AdType = AdType.REWARDED
        val activityWeakReference = WeakReference<Activity>(context as? Activity)
        val uuid = UUID.randomUUID().short()
        val logger = AdTypeLogger(
            adType.longName, uuid
        )
        val notifier = createAdContext(placementId, adType, uuid)
        // This local shadows the property of the same name and holds the same shared provider.
        val coroutineContextProvider = coroutineContextProvider
        val showTracker = WaterfallMonitorFactory(notifier, latencyTracker)
        val adRepositoryInitializer = AdResolver(placementId, uuid, adType, activityWeakReference, logs, ads, currentActivityProvider)
        val factory = PlacementAdController(uuid, placementId, adType, coroutineContextProvider, logger, showTracker, adRepositoryInitializer, notifier)
        return Rewarded(factory)
    }

    /**
     * Each call builds a new load-result processor, payload factory and event sink, while the
     * notifier, event viewer repository and test-device settings are shared; the tracking toggle
     * is read at call time, and `uuid` may be null.
     */
    fun createAdContext(
        placementId: String,
        adType: AdType,
        uuid: String?
    ): NotifierService {
        val eventSender = LoadResultProcessor(
            placementId,
            adType,
            sessionInfo,
            userPropertiesStore,
            deviceInfoSource,
            consentConfigRepository,
            statsRepository,
            appSessionTracker
        )
        val payloadFactory = EventPayloadFactory(placementId, adType, sessionInfo)
        val notifier = eventNotifier
        val trackingEnabled = XMediatorToggles.trackingEnabled
        val eventSink = SaveViewerEvent(sessionManager, eventViewerRepository, latencyTracker)
        return NotifierService(eventSender, payloadFactory, notifier, eventSink, testDeviceSettingsRepository, trackingEnabled, uuid)
    }

    /**
     * Builds the waterfall request builder, picks the fallback loader and wraps the adapter loader
     * factory, then joins them in a new PlacementLoader; `size` is null for callers without a
     * banner size.
     */
    fun createAdLoader(
        placementId: String,
        adType: AdType,
        uuid: String,
        logs: Boolean,
        ads: Boolean,
        activityWeakReference: WeakReference<Activity>,
        size: Banner.Size?,
        loadResultNotifier: LoadResultNotifier
    ): PlacementLoader {
        val adLoader = AdRequestBuilder(
            placementId,
            adType,
            logs,
            ads,
            sessionInfo,
            deviceInfoSource,
            statsRepository,
            userPropertiesStore,
            DefaultAppStatusProvider(statsRepository),
            size,
            consentConfigRepository,
            appSessionTracker
        )
        // The circuit-breaker loader is only used when enabled and a configuration is available
        val fallbackLoader: BidFetcher =
            if (XMediatorToggles.isCircuitBreakerEnabled && remoteConfigStore.getCircuitBreaker() != null) {
                // The condition re-reads the stored config on every call, while
                // `circuitBreakerAdLoader` reflects the config seen on its own first access.
                circuitBreakerAdLoader!!
            } else {
                fallbackAdLoader
            }
        val scope = coroutineContextProvider
        val timeProvider = latencyTracker
        val properties = statsRepository
        val populateExtrasEnabled = XMediatorToggles.isPopulateExtrasEnabled
        // Taken from DIComponent rather than from this locator.
        val notifiedEcpmService = DIComponent.notifiedEcpmService
        // The adapter loader factory gets the application, weak activity reference, ad type,
        // optional size and the shared adapter provider; the UUID goes both to it and to the
        // provider wrapping it.
        val adaptersRequestLoadMetricsReporter = AdapterLoaderProvider(
            latencyTracker,
            AdapterLoaderFactory(
                uuid,
                requireApplication(),
                activityWeakReference,
                adType,
                size,
                coroutineContextProvider,
                adapterFactory
            ),
            uuid
        )
        return PlacementLoader(
            placementId,
            adLoader,
            fallbackLoader,
            scope,
            timeProvider,
            properties,
            uuid,
            loadResultNotifier,
            populateExtrasEnabled,
            adType,
            notifiedEcpmService,
            instanceResolverFactory = adaptersRequestLoadMetricsReporter
        )
    }

    /**
     * The bids a load sends with its waterfall request: the server bidding partners' params
     * (AdInstance) and the client bidding partners' bids (ClientBiddingHandler) for the placement.
     */
    suspend fun createAdapterRequest(
        placementId: String,
        adType: AdType,
        application: Application,
        activityWeakReference: WeakReference<Activity>,
        uuid: String,
        bannerSize: Banner.Size = Banner.Size.Phone,
    ): BidResults {
        // The `when` has no else branch, so it compiles only while these three cases cover every
        // AdType; a new ad type needs a factory here and in `clientBids`.
        val serverBidderFactory = when (adType) {
            AdType.BANNER -> BannerServerBidderFactory()
            AdType.INTERSTITIAL -> InterstitialServerBidderFactory()
            AdType.REWARDED -> VideoServerBidderFactory()
        }
        // Only server-bidding partners are sent here, copied into a new ArrayList; client bidding
        // receives the full partner list.
        val serverBidders = initializationRepository.biddingPartners.filter { it.mode == BiddingType.SERVER_BIDDING }
        val serverBidResults = AdInstance(adapterFactory, latencyTracker, application, activityWeakReference, uuid, serverBidderFactory)
            .loadBidders(ArrayList(serverBidders))
        // Server bidders finish before `clientBids` starts, since the two suspend calls run one
        // after the other, so the total wait is the sum of both.
        return BidResults(serverBidResults, clientBids(placementId, adType, application, activityWeakReference, uuid, bannerSize))
    }

    private suspend fun clientBids(
        placementId: String,
        adType: AdType,
        application: Application,
        activityWeakReference: WeakReference<Activity>,
        uuid: String,
        bannerSize: Banner.Size,
    ): List<ClientBidResult> {
        // `bannerSize` matters only for the banner factory; for other ad types the Phone default
        // from `createAdapterRequest` goes unused.
        val factory = when (adType) {
            AdType.BANNER -> BannerBidderAdapterFactory(bannerSize)
            AdType.INTERSTITIAL -> PrebidInterstitialFactory()
            AdType.REWARDED -> VideoBidderFactory()
        }
        // Every bidding partner is wrapped in a BidderEntry with 0 as its second argument, and the
        // auction timeout comes from the initialization repository.
        return ClientBiddingHandler(
            placementId, adapterFactory, factory, consentConfigRepository, latencyTracker, application,
            activityWeakReference, uuid, initializationRepository.auctionTimeout
        ).loadAll(initializationRepository.biddingPartners.mapTo(ArrayList()) { BidderEntry(it, 0) })
    }

    /**
     * Same loader as `createAdLoader` with no banner size, so the request builder and adapter
     * loader factory both receive null.
     */
    fun createAdLoaderDefault(
        placementId: String,
        adType: AdType,
        uuid: String,
        logs: Boolean,
        ads: Boolean,
        activityWeakReference: WeakReference<Activity>,
        loadResultNotifier: LoadResultNotifier
    ): PlacementLoader =
        createAdLoader(placementId, adType, uuid, logs, ads, activityWeakReference, null, loadResultNotifier)
}
