/*
 * Is the survey SDK's entry point. The first initWith builds the object graph in inject, a fixed
 * order of factory setups. Later calls only point the API service at the current host and refresh
 * the factories that hold the activity. Each initWith also replaces the view manager and updates
 * the view model's configuration. Survey events go through one event bus to listenerDispatcher,
 * which forwards them to the listeners of the latest params. show and isPollfishPresent depend on
 * initWith having run first.
 */
package com.pollfish

import android.app.Activity
import com.pollfish.builder.Params
import com.pollfish.builder.Platform
import com.pollfish.builder.Position
import com.pollfish.internal.core.event.Event
import com.pollfish.internal.core.event.EventBusImpl
import com.pollfish.internal.core.event.SurveyEvent
import com.pollfish.internal.core.observable.Observable
import com.pollfish.internal.data.DataStoreFactory
import com.pollfish.internal.data.EndpointFactory
import com.pollfish.internal.data.RepositoryFactory
import com.pollfish.internal.data.advertising.AdvertisingIdProviderFactory
import com.pollfish.internal.data.api.ApiServiceImpl
import com.pollfish.internal.data.cache.CacheFactory
import com.pollfish.internal.domain.usecase.UseCaseFactory
import com.pollfish.internal.domain.usecase.UseCaseHandler
import com.pollfish.internal.domain.usecase.UseCaseThreadPoolScheduler
import com.pollfish.internal.logger.LoggerFactory
import com.pollfish.internal.model.SdkConfiguration
import com.pollfish.internal.presentation.ViewFactory
import com.pollfish.internal.presentation.ViewManager
import com.pollfish.internal.presentation.indicator.IndicatorConfiguration
import com.pollfish.internal.presentation.surveypanel.PollfishSurveyPanelPosition
import com.pollfish.internal.presentation.viewmodel.PollfishViewModel
import com.pollfish.internal.presentation.viewmodel.ViewModelFactory

/**
 * The survey SDK's entry point. [initWith] registers with the survey server, whose host is the
 * system property [HOST_PROPERTY] (default [DEFAULT_HOST]); the listeners in the params hear what
 * happens to the survey.
 */
object Pollfish {

    /**
     * Read on every initWith, so setting it changes the host used from the next call on.
     */
    const val HOST_PROPERTY = "pollfish.host"
    const val DEFAULT_HOST = "https://api.surveys.example"
    /**
     * Fixed for every configuration; the panel side is derived from it too.
     */
    private val INDICATOR_POSITION = Position.TOP_LEFT
    private const val INDICATOR_PADDING = 5

    /**
     * The latest params; the dispatcher reads it on each event, so older params' listeners stop
     * hearing events.
     */
    private var params: Params? = null
    /**
     * Set only at the very end of inject, so a non-null value means the full setup has finished.
     */
    private var apiService: ApiServiceImpl? = null
    /**
     * Replaced on each initWith; the old one stops listening first.
     */
    private var viewManager: ViewManager? = null

    /** Hands the survey's events to the listeners of the latest params. */
    private val listenerDispatcher = object : Observable.Callback<Event> {
        override fun onValueChanged(value: Event?) {
            // Events that arrive before any initWith are dropped.
            val params = params ?: return
            // Only the seven listed events reach a listener; any other event is ignored.
            when (value) {
                is SurveyEvent.Received -> params.surveyReceivedListener?.onPollfishSurveyReceived(value.surveyInfo)
                SurveyEvent.NotAvailable -> params.surveyNotAvailableListener?.onPollfishSurveyNotAvailable()
                is SurveyEvent.Completed -> params.surveyCompletedListener?.onPollfishSurveyCompleted(value.surveyInfo)
                SurveyEvent.UserNotEligible -> params.userNotEligibleListener?.onUserNotEligible()
                SurveyEvent.UserRejected -> params.userRejectedSurveyListener?.onUserRejectedSurvey()
                SurveyEvent.Opened -> params.openedListener?.onPollfishOpened()
                SurveyEvent.Closed -> params.closedListener?.onPollfishClosed()
                else -> Unit
            }
        }
    }

    /** Sets the SDK up on first use, then registers with the survey server for a survey. */
    @JvmStatic
    fun initWith(activity: Activity, params: Params) {
        // Stored before the setup runs, so events raised during setup already reach these
        // listeners.
        this.params = params
        // Survey format, survey id, request UUID, click id, reward info and user properties are
        // always null from this entry point.
        val configuration = SdkConfiguration(
            apiKey = params.apiKey,
            releaseMode = params.releaseMode,
            rewardedMode = params.rewardMode,
            offerwallMode = params.offerwallMode,
            indicatorPosition = INDICATOR_POSITION,
            indicatorPadding = INDICATOR_PADDING,
            isOverlay = true,
            platform = Platform.NATIVE,
            surveyFormat = null,
            surveyId = null,
            requestUUID = null,
            clickId = null,
            host = System.getProperty(HOST_PROPERTY) ?: DEFAULT_HOST,
            indicatorSide = PollfishSurveyPanelPosition.fromIndicatorPosition(INDICATOR_POSITION).value,
            rewardInfo = null,
            userProperties = null,
        )
        val apiService = apiService
        // First call: build everything once.
        if (apiService == null) {
            inject(activity, configuration)
        } else {
            // Later call: keep the graph, but point the existing API service at the current host
            // and refresh the parts that hold the activity.
            apiService.host = configuration.host
            AdvertisingIdProviderFactory.update(activity)
            CacheFactory.update(activity)
            RepositoryFactory.update(activity)
        }
        // Stops the old manager before the new one is made, so there is only one listener at a
        // time.
        viewManager?.stopListening()
        viewManager = ViewFactory.provideViewManager(activity, null)
        // Runs after the graph exists, so the view model receives the new configuration on both
        // paths.
        ViewModelFactory.update(configuration)
    }

    /** Opens the survey panel over [activity] if a survey is ready. */
    @JvmStatic
    fun show(activity: Activity) {
        // Returns when initWith has never run; otherwise the context is updated and the panel is
        // asked to open.
        viewManager?.updateShowContext(activity) ?: return
        ViewModelFactory.viewModel.showSurveyPanel()
    }

    /** Whether a survey is ready to show. */
    @JvmStatic
    fun isPollfishPresent() = apiService != null && ViewModelFactory.viewModel.getState() is PollfishViewModel.State.Ready

    /**
     * The order matters: each factory is given objects provided by the ones set up before it.
     */
    private fun inject(activity: Activity, configuration: SdkConfiguration) {
        val apiService = ApiServiceImpl(configuration.host)
        AdvertisingIdProviderFactory.inject(activity)
        CacheFactory.inject(activity)
        // Uses the cache that CacheFactory.inject has just set up; a null here throws.
        DataStoreFactory.inject(apiService, CacheFactory.provide()!!)
        EndpointFactory.inject(apiService)
        RepositoryFactory.inject(
            DataStoreFactory.providePollfishConfigurationDataStore(),
            DataStoreFactory.provideAssetApiDataStore(),
            DataStoreFactory.provideAssetLocalDataStore(),
            AdvertisingIdProviderFactory.provide()!!,
            activity,
        )
        val advertisingRepository = RepositoryFactory.provideAdvertisingRepository()
        // A null device specs repository throws here, ending setup before apiService is set.
        val deviceSpecsRepository = RepositoryFactory.provideDeviceSpecsRepository()!!
        val frameworkInfoRepository = RepositoryFactory.provideFrameworkInfoRepository()
        LoggerFactory.inject(configuration, frameworkInfoRepository, deviceSpecsRepository, advertisingRepository, apiService)
        UseCaseHandler.inject(UseCaseThreadPoolScheduler())
        UseCaseFactory.inject(
            RepositoryFactory.providePollfishConfigurationRepository(),
            RepositoryFactory.provideAssetRepository(),
            advertisingRepository,
            deviceSpecsRepository,
            frameworkInfoRepository,
            EndpointFactory.provideEndpoint(),
            LoggerFactory.provideLogger(),
            UseCaseHandler.instance,
        )
        // One bus is shared by the view model and the view, and the dispatcher subscribes before
        // either gets it.
        val eventBus = EventBusImpl()
        eventBus.subscribe(listenerDispatcher)
        ViewModelFactory.inject(UseCaseFactory.provideInteractor(), configuration, eventBus)
        ViewFactory.inject(
            IndicatorConfiguration(configuration.indicatorPosition, configuration.indicatorPadding),
            ViewModelFactory.viewModel,
            eventBus,
        )
        // Assigned last, so a throw above leaves it null and the next initWith tries the full
        // setup again.
        this.apiService = apiService
    }
}
