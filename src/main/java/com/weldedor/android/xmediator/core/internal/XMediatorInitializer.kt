/*
 * Runs SDK startup on a background coroutine. start() fetches an init config, and on failure logs
 * it, passes the error to the debugging suite when that toggle is on, and hands it to the init
 * callback. On success it applies the config to session, stats, remote-config and consent stores,
 * installs crash and ANR tracking, saves consent and user properties, and sets up the debugging
 * suite. It then reports success before pre-initializing partner networks in parallel for the
 * mediation callback. Many steps are gated by XMediatorToggles flags read at the moment each step
 * runs.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.drabenex.xmediator.core.api.entities.ConsentInformation
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.api.entities.InitSettings
import com.drabenex.xmediator.core.api.entities.MediationResult
import com.drabenex.xmediator.core.api.entities.NetworkInitResult
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.AppLifecycleLogger
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.DebuggingSuiteRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.GestureDetector
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * start() launches its work in coroutineScope, which by default uses the background dispatcher, so
 * both callbacks are invoked from inside that coroutine rather than on the caller's stack.
 */
internal class XMediatorInitializer(
    private val sessionManager: SessionManager,
    val coroutineDispatchers: CoroutineDispatchers,
    val initializationRequestFactory: InitializationRequestFactory,
    private val mediationNetworkWrapperProvider: CachingNetworkWrapperProvider,
    private val initializationRepository: InitializationRepository,
    private val application: Application,
    private val activityWeakReference: WeakReference<Activity>,
    private val timeProvider: TimeProvider,
    private val statsRepository: StatsRepository,
    private val userPropertiesService: UserPropertiesStore,
    private val coroutineScope: CoroutineScope = CoroutineScope(coroutineDispatchers.background()),
    private val crashHandler: CrashHandler,
    private val anrHandler: AnrHandler,
    private val sendErrors: CrashReportSender,
    private val appLifecycleLogger: AppLifecycleLogger,
    val consentRepository: ConsentRepository2,
    private val adBufferService: AdBufferService,
    private val remoteConfigRepository: RemoteConfigRepository2,
    private val waterfallCache: WaterfallCache,
    private val xIfaProvider: XIfaProvider,
    private val localLogsService: LocalLogsService,
    private val debuggingSuiteRepository: DebuggingSuiteRepository,
    val appDetails: AppDetails,
    private val testDeviceSettingsRepository: TestDeviceSettingsRepository,
    private val gestureDetector: GestureDetector,
    val dataStore: DataStore<Preferences>,
    val globalStatService: AppSessionTracker
) {
    // coroutineScope suspends until every async child finishes, and awaitAll keeps the partners'
    // order. For example, partners [A, B] yield results [A, B] even if B finishes first. With
    // preloadNetworks off, the MediationResult wraps an empty list.
    suspend fun initializeScoped(initConfig: InitConfig) = coroutineScope {
        // Pre-Init networks
        MediationResult(if (XMediatorToggles.preloadNetworks) {
            initConfig.partners
                .map { partner ->
                    async {
                        initializeWithTime(partner)
                    }
                }
                .awaitAll()
        } else {
            emptyList()
        })
    }

    // The suite receives the config as a successful init result. Shake detection starts only when
    // both the test-device entry point and the shake toggle are enabled.
    suspend fun setupDebuggerSuite(initConfig: InitConfig) {
        if (!XMediatorToggles.isDebuggerSuiteEnabled) return
        debuggingSuiteRepository.setInitializationResult(success(initConfig))

        reportInAppTestingNetwork()

        val isDebuggerEntryPointEnabled = testDeviceSettingsRepository.isDebuggerEntryPointEnabled()
        val isDebuggerShakeDetectionEnabled = XMediatorToggles.isDebuggerSuiteShakeDetectionEnabled
        if (isDebuggerEntryPointEnabled && isDebuggerShakeDetectionEnabled) {
            gestureDetector.start(activityWeakReference)
        }
    }

    // The retry and cache parameters are written to SessionParamsRepository's shared fields, so
    // they affect every reader of that repository from now on, not just this instance.
    suspend fun processInitialization(initConfig: InitConfig) {
        sessionManager.setTimeout(initConfig.maxSessionBackgroundTime)
        // The session's timeouts and pacing sleep (PacingInterceptor) and its stats windows
        // (LatencyTracker), read from SessionParamsRepository.
        SessionParamsRepository.retryPolicy = InitParams(initConfig.initTimeout, initConfig.auctionTimeout, initConfig.sleepDuration)
        SessionParamsRepository.cacheExpiry = StatsParams.Factory.fromStats(initConfig.stats)
        statsRepository.initSessionDelegate(application)
        remoteConfigRepository.saveRemoteConfig(initConfig.remoteConfig)
        // With no economicArea, the consent string is not touched.
        initConfig.economicArea?.let {
            consentRepository.setConsentString(it.value)
        }
        if (XMediatorToggles.isCleanWaterfallCacheEnabled) {
            waterfallCache.insertRecord()
        }
    }

    // Writes straight to android.util.Log, so these lines appear even where XMediatorLogger output
    // is filtered. getXifa may suspend before the second line is written.
    suspend fun logInitSuccess() {
        if (XMediatorToggles.initMessageLogEnabled) {
            Log.i("[WeldeDor]", "X3M SDK initialization success.")
            Log.i("[WeldeDor]", "Xifa: ${xIfaProvider.getXifa()}")
        }
    }

    fun logInitFailure() {
        Log.e("[WeldeDor]", "X3M SDK initialization failure.")
    }

    // The existing default handler is stored in crashHandler.previousHandler before crashHandler
    // replaces it. The ANR check runs every 500 ms with no initial delay. Reporting starts if at
    // least one kind of tracking is on.
    fun startErrorTracking() {
        val isCrashTrackingEnabled = XMediatorToggles.crashTrackingEnabled
        val isANRTrackingEnabled = XMediatorToggles.anrTrackingEnabled
        if (isCrashTrackingEnabled) {
            crashHandler.previousHandler = Thread.getDefaultUncaughtExceptionHandler()
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
            XMediatorLogger.info(Category.initialization) { "Crash handler registered" }
        }

        if (isANRTrackingEnabled) {
            anrHandler.executor.scheduleAtFixedRate(anrHandler.checkTask, 0L, 500L, TimeUnit.MILLISECONDS)
        }

        if (isCrashTrackingEnabled || isANRTrackingEnabled) sendErrors.startReporting()
    }

    suspend fun subscribeToLifecycle() {
        appLifecycleLogger.subscribeToLifecycleEvents()
    }

    // Every repository error collapses into the single RequestFailed value. The underlying error
    // is only visible in the warning log.
    suspend fun requestInitialization(
        initRequest: InitializationRequest
    ): Either<InitResult.Error.RequestFailed, InitConfig> {
        XMediatorLogger.debug(Category.initialization) { "Initialization request: $initRequest" }
        return when (val response = initializationRepository.initialize(initRequest)) {
            is Either.Error -> {
                val requestError = response.error
                XMediatorLogger.warning(Category.initialization) { "Initialization request failed: $requestError" }
                error(InitResult.Error.RequestFailed)
            }
            is Either.Success -> success(response.value)
        }
    }

    // Returns at once. If the request fails, none of the later steps run. Otherwise the steps run
    // in sequence, and a step that suspends holds back every step after it.
    fun start(
        initSettings: InitSettings,
        initCallback: (InitResult) -> Unit,
        mediationCallback: (MediationResult) -> Unit,
    ) {
        coroutineScope.launch {
            val initConfig =
                when (val response = requestInitialization(initializationRequestFactory.buildRequest(initSettings.placementIds))) {
                    is Either.Error -> {
                        val initError = response.error
                        logInitFailure()
                        forwardInitError(initError)
                        initCallback(initError)
                        return@launch
                    }
                    is Either.Success -> response.value
                }

            processInitialization(initConfig)

            subscribeToLifecycle()

            startErrorTracking()

            logInitSuccess()

            forwardAppDetails(appDetails)

            saveConsent(initSettings.consentInformation)

            updateUserProperties(initSettings.userProperties)

            setupDebuggerSuite(initConfig)

            logInitRequest(initConfig)

            // Success is reported here, before any partner network has been pre-initialized, so
            // callers cannot assume networks are ready at this point.
            initCallback(InitResult.Success)

            // The mediation callback waits until every partner's initialize call has returned, so
            // one slow network delays it.
            mediationCallback(initializeScoped(initConfig))

            // Buffer filling and session tracking only begin after the mediation callback returns.
            fillAdBuffer(initSettings, initConfig.bufferConfiguration)

            globalStatService.initializeSession()
        }
    }

    suspend fun logInitRequest(initConfig: InitConfig) {
        localLogsService.setupTestDeviceLogging(initConfig)
    }

    // When the use case returns null, nothing is logged.
    private suspend fun reportInAppTestingNetwork() {
        val networkName = CoreServiceLocator.selectedNetworkUseCase.execute()

        networkName?.let {
            XMediatorLogger.info(Category.debuggingSuite) { "In-App testing enabled with network: $networkName" }
        }
    }

    fun forwardAppDetails(appDetails: AppDetails) = runWithFeatureFlag(
        XMediatorToggles.isDebuggerSuiteEnabled
    ) { debuggingSuiteRepository.setAppDetails(appDetails) }

    // Nothing is shown when the toggle is off, the snapshot is null, or its item list is empty.
    fun fillAdBuffer(initSettings: InitSettings, adBufferSnapshot: AdBufferSnapshot?) =
        runWithFeatureFlag(XMediatorToggles.isBufferEnabled) {
            adBufferSnapshot?.takeIf { it.items.isNotEmpty() }?.let { snapshot ->
                adBufferService.showAd(
                    initSettings.test,
                    initSettings.verbose,
                    activityWeakReference,
                    snapshot
                )
            }
        }

    // The debugging suite receives the failure wrapped as an Either error.
    fun forwardInitError(error: InitResult.Error) = runWithFeatureFlag(
        XMediatorToggles.isDebuggerSuiteEnabled
    ) { debuggingSuiteRepository.setInitializationResult(com.drabenex.xmediator.core.domain.core.error(error)) }

    // initTimeDuration holds the start timestamp, not a duration. initializeNetwork subtracts it
    // from the current time for its log. For example, a start of 1000 and an end of 1350 logs "350
    // ms".
    suspend fun initializeWithTime(partner: PartnerConfig): NetworkInitResult {
        val initTimeDuration = timeProvider.getTimeMillis()
        return initializeNetwork(partner, initTimeDuration)
    }

    private suspend fun initializeNetwork(
        partner: PartnerConfig,
        initTimeDuration: Long
    ): NetworkInitResult {
        // If the wrapper cannot be loaded, its error becomes the result directly and initialize is
        // never called.
        val result = when (val wrapper = mediationNetworkWrapperProvider.getOrLoadNetwork(partner.className)) {
            is Either.Error -> error(wrapper.error)
            is Either.Success ->
                wrapper.value.initialize(InitPartner(partner.className, partner.name, partner.params), application, activityWeakReference)
        }

        // Failures are folded into the NetworkInitResult rather than thrown, so one failing
        // partner still leaves a result entry for each partner.
        val networkInitResult = NetworkInitResult.create(partner.name, result)

        XMediatorLogger.debug(Category.initialization) {
            "Pre-initializing network: ${networkInitResult.name} -> ${timeProvider.getTimeMillis() - initTimeDuration} ms"
        }

        return networkInitResult
    }

    // The flag is evaluated by the caller when the call is made, so a toggle change affects only
    // later calls.
    private fun runWithFeatureFlag(enabled: Boolean, block: () -> Unit) {
        if (enabled) block()
    }

    // Declared as a member extension, so it can only be called inside this class's scope.
    fun NetworkInitResult.describe() = when (this) {
        is NetworkInitResult.Success -> """${name} success"""
        is NetworkInitResult.Failure -> """${name} failed with error ${error.message}"""
    }

    // A null consent writes nothing.
    suspend fun saveConsent(consent: ConsentInformation?) {
        consent?.let { consentRepository.saveConsentInformation(it) }
    }

    // A null userProperties writes nothing.
    fun updateUserProperties(userProperties: UserProperties?) {
        userProperties?.let { userPropertiesService.saveUserProperties(it) }
    }
}
