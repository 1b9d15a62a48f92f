// Part of CoreServiceLocator.kt (object CoreServiceLocator), held here while the mediation adapter
// loader and the debugging-suite screens it builds are not in the build. Rejoins CoreServiceLocator.kt.
// The ad factories (createBanner, createInterstitial, createRewarded, createAdContext, createAdLoader
// and its null-size overload createAdLoaderDefault) have rejoined.
    fun createAdapterLoader(
        placementId: String,
        adType: AdType,
        application: Application,
        activityWeakReference: WeakReference<Activity?>,
        uuid: String
    ): MediationAdapterLoader {
        // Only AdType.INTERSTITIAL gets the interstitial params provider; every other ad type
        // takes the else branch and gets the rewarded one.
        val paramsProvider: AdapterParamsProvider =
            if (adType == AdType.INTERSTITIAL) InterstitialAdapterParamsProvider() else RewardedAdapterParamsProvider()
        // The load strategy is picked by the same test as the params provider, so the two always
        // come from the same ad type.
        val loadStrategy: AdapterLoadStrategy =
            if (adType == AdType.INTERSTITIAL) InterstitialAdapterLoadStrategy() else RewardedAdapterLoadStrategy()
        // Only the placement, type, application, activity reference and uuid change from call to
        // call; the adapter factory, privacy service and latency tracker are the locator's own, so
        // every loader built here shares them.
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

    /**
     * Each call builds a new view model and use case over the shared event viewer repository;
     * nothing is cached.
     */
    fun createEventViewerViewModel(): EventViewerViewModel =
        EventViewerViewModel(GetLatestEvents(eventViewerRepository))

    /**
     * A new NetworksConsentService is built on each call; createPrivacySettings builds its own
     * from the same three dependencies.
     */
    fun createCmpVendorsViewModel(): CMPVendorsViewModel =
        CMPVendorsViewModel(
            GetNetworksConsent(
                NetworksConsentService(debuggingSuiteRepository, networkRepository, consentInformation)
            )
        )

    /**
     * Before initialization the screen gets a not-initialized contract, so requireApplication and
     * the repositories are reached only when isInitialized is true.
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

    fun createInAppNetworkTesting(): InAppNetworkTestingContract =
        if (isInitialized) {
            val service = networkStatusService
            val repository = debuggingSuiteRepository
            // The save and clear use cases both work on selectedNetworkRepository, while
            // selectedNetworkUseCase is the locator's single shared instance.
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
            // Clearing here uses the same repository as the network-testing screen, so both
            // screens act on one stored selection.
            MainMenuViewModel(
                selectedNetworkUseCase,
                ClearSelectedNetwork(selectedNetworkRepository)
            )
        } else {
            MainMenuNotInitialized()
        }

    /**
     * Unlike the integration report, network testing and main menu, this screen, the CMP vendors
     * screen and the event viewer are built without an isInitialized check.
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
