// Part of CoreServiceLocator.kt (object CoreServiceLocator), held here while the ad controllers and
// debugging-suite screens it builds are not in the build (issue 8). Rejoins CoreServiceLocator.kt.
// createAdContext, createAdLoader and its null-size overload (createAdLoaderDefault) have rejoined.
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
