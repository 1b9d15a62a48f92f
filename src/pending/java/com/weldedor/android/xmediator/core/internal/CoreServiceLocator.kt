package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.HostSupplier
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger
import com.drabenex.xmediator.core.utils.short
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.EventPayloadFactory
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.GetLatestEvents
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.SaveViewerEvent
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository.InMemoryEventViewerRepository
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.EventViewerViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.SelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.ClearSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetTestableNetworks
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.SaveSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.infrastructure.DataStoreSelectedNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.InAppNetworkTestingContract
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.InAppNetworkTestingViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.NotInitializedInAppNetworkTestingViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.MainMenuContract
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.MainMenuNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.MainMenuViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.cmp.view.CMPVendorsViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsentService
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetNetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.view.PrivacySettingsViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.action.GetAppInfo
import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.action.GetNetworksInfo
import com.weldedor.android.xmediator.core.debuggingsuite.report.infrastructure.InMemoryNetworkRepository
import com.weldedor.android.xmediator.core.debuggingsuite.report.presentation.IntegrationReportContract
import com.weldedor.android.xmediator.core.debuggingsuite.report.presentation.IntegrationReportNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.report.presentation.IntegrationReportViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.ImageDownloader
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatusService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.DebuggingSuiteRepositoryDefault
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.InMemoryImagesRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OkHttpImageDownloader
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.OneShakeDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.CacheNetworkStatusMapperService
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.HeliumAdaptersNetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.MetaViaAdMobNetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.NetworkStatusProvider
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.networkstatus.ReflectionNetworkStatusMapperService
import com.weldedor.android.xmediator.core.di.DIComponent
import com.weldedor.android.xmediator.core.domain.context.ToggleableActivityProvider
import com.weldedor.android.xmediator.core.domain.context.TopActivityProvider
import java.lang.ref.WeakReference
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object CoreServiceLocator {

    /**
     * This is kept nullable rather than lateinit so `requireApplication()` can fail with an
     * explanatory message instead of a generic uninitialized-property error.
     */
    private var application: Application? = null
    lateinit var appKey: String
    private var sdkVersion: String? = null
    private lateinit var okHttpClient: OkHttpClient
    private lateinit var adaptersVersionProvider: AdapterVersionsProvider

    /**
     * The image downloader uses its own default `OkHttpClient`, not the one passed to
     * `initialize`. It is therefore usable before initialization and does not get the API
     * interceptors.
     */
    val imageDownloader: ImageDownloader by lazy {
        OkHttpImageDownloader(OkHttpClient(), InMemoryImagesRepository)
    }
    val consentCoordinator: ConsentCoordinator by lazy { ConsentCoordinator(DefaultConsentPolicy, consentStore) }
    val deviceDataSource: DeviceDataSource by lazy { DeviceDataSourceDefault() }
    val deviceDataService: DeviceDataService by lazy { DeviceDataService(deviceDataSource) }
    val consentStore: ConsentStore by lazy { InMemoryConsentStore(0) }
    val consentInformation: ConsentInformation by lazy {
        val app = requireApplication()
        ConsentInformation(app, ConsentPreferencesReader(app), ConsentValueParser(), ConsentDefaults())
    }
    val privacyService: PrivacyService by lazy {
        PrivacyService(requireApplication(), consentStore, consentInformation)
    }
    val privacyReporter: PrivacyReporter by lazy { PrivacyReporter(consentInformation, privacyService) }
    private val bundleId: String by lazy {
        requireApplication().packageName
    }
    val appVersion: String by lazy {
        try {
            // An empty string stands for an unknown version. This covers both a missing package
            // entry, which raises `NameNotFoundException`, and a null `versionName`.
            requireApplication().packageManager.getPackageInfo(bundleId, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
    /**
     * The session info captures `appKey`, the package name, the app version, `sdkVersion` and the
     * adapter versions at first access. Values set after that are not reflected. Because it reads
     * `adaptersVersionProvider`, it must not be touched before `initialize` completes.
     */
    val sessionInfo: SessionInfoProvider by lazy {
        SessionInfoProvider(
            appKey,
            bundleId,
            appVersion,
            sdkVersion,
            adaptersVersionProvider.getVersionsByAdapter()
        )
    }
    val sessionStats: SessionStats by lazy { SessionStatsDefault(sessionDataRepository) }
    val sessionDataRepository: SessionDataRepository by lazy {
        DataStoreSessionDataRepository(DataStores.settings(requireApplication()))
    }
    val selectedNetworkRepository: SelectedNetworkRepository by lazy {
        DataStoreSelectedNetworkRepository(DataStores.settings(requireApplication()))
    }
    val coroutineContextProvider: CoroutineDispatchers by lazy { CoroutineDispatchers() }
    val deviceProperties: DeviceProperties by lazy {
        val stateTracker = appStateTracker
        // This uses a fresh `CoroutineDispatchers` instead of `coroutineContextProvider`. The same
        // pattern appears in `errorReportingScope`, `networkStatusService` and
        // `networkStatusMapper`.
        val context = CoroutineDispatchers().context()
        DeviceProperties(context, null, stateTracker)
    }
    val requestManager: RequestManager by lazy { RequestManager() }
    private val latencyFixProvider: LatencyFixProvider by lazy { LatencyFixProvider() }
    val crashLogStore: CrashLogStore by lazy { CrashLogStore(requireApplication(), requestManager) }
    private val crashHistoryRepository: CrashHistoryRepository by lazy {
        CrashHistoryRepository(requireApplication(), DataStores.settings(requireApplication()), crashEventFactory)
    }
    private val crashFilter: CrashFilter by lazy { CrashFilter() }
    private val crashClassifier: CrashClassifier by lazy { CrashClassifier(crashFilter) }
    private val errorReportFactory: ErrorReportFactory by lazy { ErrorReportFactory(deviceInfoProvider) }
    private val crashEventFactory: CrashEventFactory by lazy { CrashEventFactory(requestManager) }
    /**
     * A single scope is shared by every error-reporting service created through
     * `createAppController`. Its lifetime is that of the process.
     */
    private val errorReportingScope: CoroutineScope by lazy { CoroutineScope(CoroutineDispatchers().context()) }
    private val exceptionReporter: ExceptionReporter by lazy {
        val logStore = crashLogStore
        val eventFactory = crashEventFactory
        val handlerDelegate = CrashHandlerDelegate(eventFactory, logStore)
        ExceptionReporter(handlerDelegate, crashClassifier)
    }
    private val crashHandlerInstaller: CrashHandlerInstaller by lazy {
        val app = requireApplication()
        val classifier = crashClassifier
        val logStore = crashLogStore
        val eventFactory = crashEventFactory
        CrashHandlerInstaller(app, classifier, UncaughtCrashHandler(eventFactory, logStore))
    }
    private val adapterFactory: AdapterFactory by lazy {
        AdapterFactory(
            AdapterClassRegistry(),
            AdapterInitParamsFactory(
                coroutineContextProvider,
                deviceProperties,
                privacyService,
                latencyTracker,
                installationIdRepository
            )
        )
    }
    /**
     * The base URL from `HostSupplier` and the injected `okHttpClient` are read once, when the
     * first API is created. Host changes made later have no effect. Using any API before
     * `initialize` throws, because `okHttpClient` is lateinit.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(HostSupplier.getHost())
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                InterceptorClientFactory.withInterceptors(
                    okHttpClient,
                    listOf<Interceptor>(
                        ApiVersionInterceptor(),
                        ErrorInterceptor(),
                        RequestHeadersInterceptor(appKey, installationIdRepository, deviceDataService, deviceInfoProvider)
                    )
                )
            ).build()
    }
    private val initializationApi by lazy { retrofit.create(InitializationApi::class.java) }
    private val waterfallApi by lazy { retrofit.create(WaterfallApi::class.java) }
    private val notifierApi by lazy { retrofit.create(NotifierApi::class.java) }
    private val errorReportsApi by lazy { retrofit.create(ErrorReportsApi::class.java) }
    val installationIdRepository: InstallationIdRepository by lazy {
        DataStoreInstallationIdRepository(DataStores.settings(requireApplication()))
    }
    private val serializer: Serializer by lazy { SerializerGson() }
    private val initializationRepository: InitializationRepository by lazy {
        InitializationRepository(initializationApi, AndroidPlatformInfo(requireApplication()), serializer)
    }
    private val circuitBreakerStateRepository: CircuitBreakerStateRepository by lazy {
        DataStoreCircuitBreakerStateRepository(DataStores.state(requireApplication()), serializer)
    }
    val circuitBreakerConfigRepository: CircuitBreakerConfigRepository by lazy {
        DataStoreCircuitBreakerConfigRepository(DataStores.settings(requireApplication()))
    }
    /**
     * The configuration is read from the repository once, on first access, and cached for the
     * process. Later changes to the stored configuration do not reach `circuitBreakerAdLoader`.
     */
    private val circuitBreakerConfig: CircuitBreakerConfig? by lazy {
        circuitBreakerConfigRepository.getCircuitBreakerConfig()
    }
    private val fallbackAdLoader: WaterfallLoader by lazy { ApiWaterfallLoader(waterfallApi) }
    /**
     * This is null when no circuit-breaker configuration was stored at first access. It wraps the
     * same `waterfallApi` as the fallback loader, so both loaders share one Retrofit instance.
     */
    private val circuitBreakerAdLoader: WaterfallLoader? by lazy {
        circuitBreakerConfig?.let {
            ApiWaterfallLoader(
                CircuitBreakerWaterfallApi(waterfallApi, circuitBreakerStateRepository, coroutineContextProvider, it)
            )
        }
    }
    private val eventNotifier: EventNotifier by lazy { ApiEventNotifier(notifierApi, Clock()) }
    val deviceInfoProvider: DeviceInfoProvider by lazy {
        DeviceInfoProviderDefault(installationIdRepository, privacyFlagsProvider)
    }
    private val deviceSignals: DeviceSignals by lazy { DeviceSignalsDefault(deviceProperties) }
    private val currentActivityProvider: CurrentActivityProvider by lazy {
        val dispatchers = coroutineContextProvider
        val app = requireApplication()
        CurrentActivityProvider(dispatchers, app, ToggleableActivityProvider(null, TopActivityProvider()))
    }
    val appStateTracker: AppStateTracker by lazy {
        val dispatchers = coroutineContextProvider
        // This constructs its own `LatencyFixProvider` and `Clock` rather than reusing
        // `latencyFixProvider`. The tracker's timing is therefore independent of the instance
        // returned by `latencyTracker`.
        AppStateTracker(Clock(), LatencyFixProvider(), AppVisibilityState(), dispatchers)
    }
    val runtimeFlags: RuntimeFlags by lazy { RuntimeFlags() }
    /**
     * This repository is created eagerly and shared by the debugging-suite repository, the network
     * status service and the consent services. All of them must observe the same network list, so
     * it must stay a single instance.
     */
    private val networkRepository = InMemoryNetworkRepository()
    private val gestureDetector: GestureDetector by lazy { OneShakeDetector(requireApplication()) }
    val debuggingSuiteRepository: DebuggingSuiteRepository by lazy {
        DebuggingSuiteRepositoryDefault(networkRepository)
    }
    private val eventViewerRepository by lazy { InMemoryEventViewerRepository() }
    val selectedNetworkUseCase: GetSelectedNetwork by lazy {
        GetSelectedNetwork(
            debuggingSuiteRepository,
            selectedNetworkRepository,
            networkStatusService
        )
    }
    val networkStatusService: NetworkStatusService by lazy {
        NetworkStatusService(
            networkRepository,
            networkStatusMapper,
            CoroutineDispatchers()
        )
    }
    private val sessionRepository: SessionRepository by lazy {
        SessionRepository(requestManager, DataStores.settings(requireApplication()), appStateTracker, coroutineContextProvider)
    }
    private val privacyFlagsProvider: PrivacyFlagsProvider by lazy { PrivacyFlagsProviderDefault(privacyService) }
    private val networkStatusMapper: NetworkStatusMapperService by lazy {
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
     * This is a getter, not a cached value. The toggle is re-read on every access, so each
     * consumer receives whichever provider was active at the time it was built.
     */
    val latencyTracker: TimeProvider get() = if (XMediatorToggles.isLatencyFixDisabled) requestManager else latencyFixProvider

    /**
     * This reports only whether `appKey` has been assigned. It says nothing about the other
     * lateinit properties.
     */
    val isInitialized: Boolean get() = ::appKey.isInitialized

    fun requireApplication(): Application = checkNotNull(application) {
        "Application should not be null. Make sure to call XMediator.initialize() before requesting any ads."
    }

    fun initialize(
        application: Application,
        appKey: String,
        sdkVersion: String?,
        okHttpClient: OkHttpClient
    ) {
        // The application is stored first because almost every lazy value below calls
        // `requireApplication()`. The tracker and device properties touched a few lines later
        // depend on it being set.
        this.application = application
        // Setting `appKey` is what flips `isInitialized` to true. This happens before the rest of
        // `initialize` runs, so the debugging-suite factories can see "initialized" while
        // `adaptersVersionProvider` is still unset.
        this.appKey = appKey
        this.sdkVersion = sdkVersion
        this.okHttpClient = okHttpClient
        // The app state tracker is created here, during initialization, and handed to
        // `RuntimeState`, so it exists before any ad object is built.
        RuntimeState.setAppStateTracker(appStateTracker)
        // Device properties are loaded only when the toggle is on. Otherwise the lazy instance is
        // still created on first use elsewhere, but `load` is never called on it.
        if (XMediatorToggles.devicePropertiesEnabled) {
            deviceProperties.load(application)
        }
        val adaptersVersionProvider = AdapterVersionsProvider(application.applicationContext)
        if (XMediatorToggles.adapterVersionsEnabled) {
            adaptersVersionProvider.getAdapterVersions()
        }
        // This is assigned last, after the optional version scan. `sessionInfo` and
        // `networkStatusMapper` read this lateinit property, so touching either of them before
        // `initialize` returns throws `UninitializedPropertyAccessException`.
        this.adaptersVersionProvider = adaptersVersionProvider
    }

    fun createAppController(
        activity: Activity,
        releaseMode: Boolean,
        trackAds: Boolean
    ): AppController {
        val activityApplication = activity.application
        // The activity is held weakly so the controller does not keep a destroyed activity alive.
        // Consumers must handle the reference becoming null.
        val activityWeakReference = WeakReference(activity)
        val stateTracker = appStateTracker
        val dispatchers = coroutineContextProvider
        val initRequestFactory = InitRequestFactory(
            releaseMode,
            trackAds,
            sessionInfo,
            deviceInfoProvider,
            deviceSignals,
            privacyService,
            deviceDataService,
            appStateTracker,
            sessionRepository
        )
        val adapters = adapterFactory
        val initRepository = initializationRepository
        val timeProvider = latencyTracker
        val properties = deviceProperties
        val dataService = deviceDataService
        val reporter = exceptionReporter
        val crashHandler = crashHandlerInstaller
        val errorReportingService = ErrorReportingService(
            errorReportingScope,
            crashLogStore,
            crashHistoryRepository,
            errorReportFactory,
            errorReportsApi,
            sessionInfo,
            deviceDataService,
            deviceInfoProvider,
            deviceSignals,
            releaseMode,
            trackAds,
            privacyService,
            sessionRepository
        )
        val lifecycleLogger = AppLifecycleLogger()
        return AppController(
            stateTracker,
            dispatchers,
            initRequestFactory,
            adapters,
            initRepository,
            activityApplication,
            activityWeakReference,
            timeProvider,
            properties,
            dataService,
            reporter,
            crashHandler,
            errorReportingService,
            lifecycleLogger,
            consentStore,
            currentActivityProvider,
            circuitBreakerConfigRepository,
            circuitBreakerStateRepository,
            installationIdRepository,
            sessionStats,
            debuggingSuiteRepository,
            sessionInfo,
            sessionDataRepository,
            gestureDetector,
            DataStores.state(activityApplication),
            sessionRepository
        )
    }

    fun createBanner(
        context: Context,
        placementId: String,
        bannerSize: Banner.Size,
        logs: Boolean,
        ads: Boolean,
    ): Banner {
        // This accepts any `Context` whose application context is an `Application`, which is the
        // case for both activities and services. Otherwise it fails immediately, before any ad
        // state is created.
        val appContext = context.applicationContext as? Application
            ?: throw IllegalStateException(
                "XMediator Banner context must be an Activity or Application!"
            )
        // This holds null when the context is not an `Activity`, for example when an `Application`
        // is passed. The adapter loaders must tolerate an empty reference.
        val activityWeakReference = WeakReference(context as? Activity)
        // Each ad object gets a short random id. The same id is passed to the logger, the notifier
        // and the loaders so their events can be correlated.
        val uuid = UUID.randomUUID().short()
        val adType = AdType.BANNER
        val logger = AdTypeLogger(
            adType.longName,
            uuid
        )
        val notifier = createAdContext(placementId, adType, uuid)
        // The disable toggle takes precedence. Otherwise the strategy is supplied by
        // `RuntimeState` at creation time, so banners created before and after a change may behave
        // differently.
        val backoffStrategy: BannerBackoffStrategy = if (XMediatorToggles.bannerExponentialBackoffDisabled) {
            BannerBackoffStrategy.Disabled
        } else {
            RuntimeState.bannerBackoffStrategy()
        }
        val sizeResolver = BannerSizeResolver(context.applicationContext, bannerSize)
        val adRepositoryInitializer = createAdLoader(placementId, adType, uuid, logs, ads, activityWeakReference, bannerSize, notifier)
        val viewFactory = BannerViewFactory()
        val dispatchers = coroutineContextProvider
        // Unless the toggle is on, bidders are always told the phone size, whatever size the
        // banner actually displays.
        val bidderSize = if (XMediatorToggles.bannerAppBidderSizeEnabled) bannerSize else Banner.Size.Phone
        val adapterLoader = MediationAdapterLoader.create(
            placementId,
            BannerAdapterParamsProvider(bidderSize),
            BannerAdapterLoadStrategy(),
            adapterFactory,
            privacyService,
            latencyTracker,
            appContext,
            activityWeakReference,
            uuid
        )
        val showTracker = ShowTracker(notifier, latencyTracker)

        return Banner(
            placementId,
            uuid,
            sizeResolver,
            adRepositoryInitializer,
            BannerRefreshMode.Default,
            viewFactory,
            dispatchers,
            adapterLoader,
            backoffStrategy,
            showTracker = showTracker,
            logger = logger,
            loadResultNotifier = notifier
        )
    }

    fun createInterstitial(
        context: Context,
        placementId: String,
        logs: Boolean,
        ads: Boolean
    ): Interstitial {
        val adType: AdType = AdType.INTERSTITIAL
        val activityWeakReference = WeakReference(context as? Activity)
        val uuid = UUID.randomUUID().short()
        val logger = AdTypeLogger(
            adType.longName,
            uuid
        )
        val notifier = createAdContext(placementId, adType, uuid)
        val coroutineScopeProvider = coroutineContextProvider
        val showTracker = ShowTracker(notifier, latencyTracker)
        val adRepositoryInitializer = AdRepositoryInitializer(placementId, uuid, adType, activityWeakReference, logs, ads, currentActivityProvider)
        // Interstitial and rewarded share the same controller wiring. Only the ad type
        // distinguishes them.
        val factory = AdController(uuid, placementId, adType, coroutineScopeProvider, logger, showTracker, adRepositoryInitializer, notifier)
        return Interstitial(factory)
    }

    fun createRewarded(
        context: Context,
        placementId: String,
        logs: Boolean,
        ads: Boolean
    ): Rewarded {
        val adType: AdType = AdType.REWARDED
        val activityWeakReference = WeakReference(context as? Activity)
        val uuid = UUID.randomUUID().short()
        val logger = AdTypeLogger(
            adType.longName, uuid
        )
        val notifier = createAdContext(placementId, adType, uuid)
        val coroutineContextProvider = coroutineContextProvider
        val showTracker = ShowTracker(notifier, latencyTracker)
        val adRepositoryInitializer = AdRepositoryInitializer(placementId, uuid, adType, activityWeakReference, logs, ads, currentActivityProvider)
        val factory = AdController(uuid, placementId, adType, coroutineContextProvider, logger, showTracker, adRepositoryInitializer, notifier)
        return Rewarded(factory)
    }

    fun createAdapterLoader(
        placementId: String,
        adType: AdType,
        application: Application,
        activityWeakReference: WeakReference<Activity?>,
        uuid: String
    ): MediationAdapterLoader {
        // Every ad type other than `INTERSTITIAL`, including `BANNER`, gets the rewarded params
        // provider and load strategy.
        val paramsProvider: AdapterParamsProvider =
            if (adType == AdType.INTERSTITIAL) InterstitialAdapterParamsProvider() else RewardedAdapterParamsProvider()
        val loadStrategy: AdapterLoadStrategy =
            if (adType == AdType.INTERSTITIAL) InterstitialAdapterLoadStrategy() else RewardedAdapterLoadStrategy()
        return MediationAdapterLoader.create(
            placementId,
            paramsProvider,
            loadStrategy,
            adapterFactory,
            privacyService,
            latencyTracker,
            application,
            activityWeakReference,
            uuid
        )
    }

    fun createAdContext(
        placementId: String,
        adType: AdType,
        uuid: String?
    ): NotifierService {
        val eventSender = AdEventSender(
            placementId,
            adType,
            sessionInfo,
            deviceDataService,
            deviceInfoProvider,
            privacyService,
            deviceProperties,
            sessionRepository
        )
        val payloadFactory = EventPayloadFactory(placementId, adType, sessionInfo, RuntimeState)
        val notifier = eventNotifier
        // The tracking toggle is sampled once, when the notifier is built. Toggling it later does
        // not affect existing ad objects.
        val trackingEnabled = XMediatorToggles.trackingEnabled
        // Every notifier writes to the same in-memory event viewer repository, so the event viewer
        // shows events from all placements.
        val eventSink = SaveViewerEvent(requestManager, eventViewerRepository)
        return NotifierService(eventSender, payloadFactory, notifier, eventSink, sessionDataRepository, trackingEnabled, uuid)
    }

    fun createAdLoader(
        placementId: String,
        adType: AdType,
        uuid: String,
        logs: Boolean,
        ads: Boolean,
        activityWeakReference: WeakReference<Activity?>,
        size: Banner.Size?,
        loadResultNotifier: LoadResultNotifier
    ): PlacementAdLoader {
        val adLoader = DefaultAdLoader(
            placementId,
            adType,
            logs,
            ads,
            sessionInfo,
            deviceInfoProvider,
            deviceProperties,
            deviceDataService,
            deviceSignals,
            size,
            privacyService,
            sessionRepository
        )
        // The circuit-breaker loader is only used when enabled and a configuration is available
        val fallbackLoader: WaterfallLoader =
            if (XMediatorToggles.isCircuitBreakerEnabled && circuitBreakerConfigRepository.isCircuitBreakerAvailable()) {
                // The circuit-breaker loader is nullable, and this assertion assumes it is
                // non-null whenever the repository reports availability. That value is computed
                // once, from the configuration read on first access. If the configuration was
                // absent at that moment, it stays null for the life of the process, and this line
                // throws.
                circuitBreakerAdLoader!!
            } else {
                fallbackAdLoader
            }
        val scope = coroutineContextProvider
        val timeProvider = latencyTracker
        val properties = deviceProperties
        val populateExtrasEnabled = XMediatorToggles.isPopulateExtrasEnabled
        val notifiedEcpmService = DIComponent.notifiedEcpmService
        // This executor resolves the application through `requireApplication()`, not through a
        // passed context. Creating a loader before `initialize` throws.
        val adaptersRequestLoadMetricsReporter = AdapterLoaderProvider(
            latencyTracker,
            AdapterRequestExecutor(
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
        return PlacementAdLoader(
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
            adaptersRequestLoadMetricsReporter
        )
    }

    /**
     * This overload passes a null size, which is what the non-banner ad types expect.
     */
    private fun createAdLoader(
        placementId: String,
        adType: AdType,
        uuid: String,
        logs: Boolean,
        ads: Boolean,
        activityWeakReference: WeakReference<Activity?>,
        loadResultNotifier: AdLoadNotifier
    ): PlacementAdLoader =
        createAdLoader(placementId, adType, uuid, logs, ads, activityWeakReference, null, loadResultNotifier)

    fun createEventViewerViewModel(): EventViewerViewModel =
        EventViewerViewModel(GetLatestEvents(eventViewerRepository))

    /**
     * There is no initialization guard here. `consentInformation` calls `requireApplication()`, so
     * opening this before `initialize` throws `IllegalStateException`.
     */
    fun createCmpVendorsViewModel(): CMPVendorsViewModel =
        CMPVendorsViewModel(
            GetNetworksConsent(
                NetworksConsentService(debuggingSuiteRepository, networkRepository, consentInformation)
            )
        )

    /**
     * Before `initialize`, a placeholder is returned instead of touching lazies that would call
     * `requireApplication()` or read unset properties.
     */
    fun createIntegrationReport(): IntegrationReportContract =
        if (isInitialized) {
            val applicationContext = requireApplication().applicationContext
            val getAppInfo = GetAppInfo(
                applicationContext,
                debuggingSuiteRepository,
                installationIdRepository,
                consentStore = consentStore
            )
            val getNetworksInfo = GetNetworksInfo(debuggingSuiteRepository, networkStatusService)
            IntegrationReportViewModel(getAppInfo, getNetworksInfo)
        } else {
            IntegrationReportNotInitialized()
        }

    /**
     * This is guarded for the same reason. `networkStatusService` reads `adaptersVersionProvider`
     * through the mapper, which is only set at the end of `initialize`.
     */
    fun createInAppNetworkTesting(): InAppNetworkTestingContract =
        if (isInitialized) {
            val service = networkStatusService
            val repository = debuggingSuiteRepository
            InAppNetworkTestingViewModel(
                GetTestableNetworks(repository, service),
                selectedNetworkUseCase,
                SaveSelectedNetwork(selectedNetworkRepository),
                ClearSelectedNetwork(selectedNetworkRepository),
            )
        } else {
            NotInitializedInAppNetworkTestingViewModel()
        }

    fun createMainMenu(): MainMenuContract =
        if (isInitialized) {
            MainMenuViewModel(
                selectedNetworkUseCase,
                ClearSelectedNetwork(selectedNetworkRepository)
            )
        } else {
            MainMenuNotInitialized()
        }

    /**
     * This is also unguarded. It needs the application through `consentInformation`.
     */
    fun createPrivacySettings(): PrivacySettingsViewModel =
        PrivacySettingsViewModel(
            GetConsent(
                debuggingSuiteRepository,
                consentStore,
                consentInformation,
            ),
            GetNetworksConsent(
                NetworksConsentService(debuggingSuiteRepository, networkRepository, consentInformation),
            ),
        )
}
