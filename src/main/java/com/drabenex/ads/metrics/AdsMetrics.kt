/*
 * Wires up ad metrics tracking. init builds a Room-backed event repository, a SyncTimeService, one
 * Retrofit client shared by the config and publish endpoints, and a coroutine processor that it
 * starts at once; it then exposes trackingService to callers. Events given to trackingService go
 * to TrackEvent, which receives the same trackedEventRepository that MetricsPublishService is
 * given, and which filters names through isAllowed. The setup order matters, because later
 * builders read lateinit fields that earlier steps set. After init, process lifecycle callbacks
 * stop the processor when the app moves to the background and start it again on foreground.
 */
package com.drabenex.ads.metrics

import android.content.Context
import android.content.SharedPreferences

import androidx.lifecycle.ProcessLifecycleOwner

import com.drabenex.ads.metrics.action.kinesis.TrackEvent
import com.drabenex.ads.metrics.domain.CrashLogger
import com.drabenex.ads.metrics.domain.LocalCrashLogger
import com.drabenex.ads.metrics.domain.SimpleStore
import com.drabenex.ads.metrics.domain.UserPropertiesSupplier
import com.drabenex.ads.metrics.domain.config.MetricsConfigRepository
import com.drabenex.ads.metrics.domain.event.AggregatedEventsPublisher
import com.drabenex.ads.metrics.domain.service.ToggleService
import com.drabenex.ads.metrics.domain.time.TimeService
import com.drabenex.ads.metrics.domain.tracker.AdLifecycleObserver
import com.drabenex.ads.metrics.domain.tracker.CoroutineTrackedEventProcessor
import com.drabenex.ads.metrics.domain.tracker.LifecycleActionHandler
import com.drabenex.ads.metrics.domain.tracker.TrackedEvent
import com.drabenex.ads.metrics.domain.tracker.TrackedEventProcessor
import com.drabenex.ads.metrics.domain.tracker.TrackedEventRepository
import com.drabenex.ads.metrics.domain.tracker.TrackingService
import com.drabenex.ads.metrics.infrastructure.MetricsDataStore
import com.drabenex.ads.metrics.infrastructure.config.GzipRequestInterceptor
import com.drabenex.ads.metrics.infrastructure.config.LocalMetricsConfigStore
import com.drabenex.ads.metrics.infrastructure.config.MetricsClientConfigRepresentation
import com.drabenex.ads.metrics.infrastructure.config.MetricsConfigClient
import com.drabenex.ads.metrics.infrastructure.config.PublisherConfiguration
import com.drabenex.ads.metrics.infrastructure.config.RetrofitMetricsConfigService
import com.drabenex.ads.metrics.infrastructure.config.StoreWrapper
import com.drabenex.ads.metrics.infrastructure.event.AdsMetricsAggregatedEventsPublisher
import com.drabenex.ads.metrics.infrastructure.event.AdsMetricsRetrofitPublishClient
import com.drabenex.ads.metrics.infrastructure.event.InMemoryEventIdRepository
import com.drabenex.ads.metrics.infrastructure.room.RoomTrackedEventRepository
import com.drabenex.ads.metrics.infrastructure.service.XTagsToggleService
import com.drabenex.ads.metrics.infrastructure.time.SyncTimeService
import com.drabenex.ads.metrics.infrastructure.time.TimeSyncInterceptor
import com.drabenex.ads.metrics.infrastructure.tracker.MetricsClientConfigRepository
import com.drabenex.ads.metrics.infrastructure.tracker.MetricsPublishService
import com.drabenex.tags.XTags
import com.google.gson.Gson

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.Dispatchers

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * The class is open and two builders are protected open, so a subclass can supply its own event
 * repository and aggregated-events publisher. The rest of the wiring is private.
 */
open class AdsMetrics {

    /**
     * Only init sets this. Reading it before init has run throws
     * UninitializedPropertyAccessException, as Kotlin does for any unset lateinit property.
     */
    lateinit var trackingService: TrackingService
        private set

    private lateinit var trackEvent: TrackEvent
    /**
     * Keeps init from running twice and gates stopTrackedEventProcessor.
     */
    private var initialized: Boolean = false
    /**
     * Nullable rather than lateinit, so start and stop calls made before init do nothing through
     * the safe call.
     */
    private var trackedEventProcessor: TrackedEventProcessor? = null
    private lateinit var toggles: ToggleService
    private lateinit var trackedEventRepository: TrackedEventRepository
    /**
     * Created with the instance, but it is added to the process lifecycle only at the end of init.
     */
    private val adLifecycleObserver = AdLifecycleObserver()

    suspend fun init(
        adsMetricsHost: String,
        applicationContext: Context,
        httpClient: OkHttpClient,
        coroutineContext: CoroutineContext = Dispatchers.IO,
        userPropertiesSupplier: UserPropertiesSupplier = UserPropertiesSupplier.empty(),
        crashLogger: CrashLogger = LocalCrashLogger(),
        toggles: ToggleService = XTagsToggleService()
    ) {
        // The flag is set before any setup step, so any later call returns here without rebuilding
        // anything.
        if (initialized) return
        initialized = true

        // This must come before initProcessor, because buildMetricsService there reads this
        // lateinit field. toggles is set next for the same reason, since isEnabled reads it.
        trackedEventRepository = buildTrackedEventRepository(applicationContext, crashLogger)
        this.toggles = toggles

        val preferencesStore = MetricsDataStore.getInstance(context = applicationContext)

        val timeService = SyncTimeService(preferencesStore)
        // It is initialized before being passed to the interceptor, the publish service and
        // TrackEvent.
        timeService.initialize()

        initProcessor(
            httpClient,
            adsMetricsHost,
            timeService,
            coroutineContext,
            preferencesStore,
            crashLogger
        )

        // Built after initProcessor and before buildTrackingService, which reads this field.
        // ::isAllowed lets TrackEvent check event names against the tag list.
        trackEvent = TrackEvent(
            trackedEventRepository,
            userPropertiesSupplier,
            ::isAllowed,
            timeService = timeService
        )
        trackingService = buildTrackingService(coroutineContext)
        // Adding an observer to ProcessLifecycleOwner's lifecycle must happen on the main thread
        // under androidx rules, so init must be called from a main-thread context. The
        // coroutineContext argument does not change where init itself runs.
        registerLifecycleCallbacks()
    }

    private fun initProcessor(
        httpClient: OkHttpClient,
        adsMetricsHost: String,
        timeService: SyncTimeService,
        coroutineContext: CoroutineContext,
        preferencesStore: SimpleStore,
        crashLogger: CrashLogger
    ) {
        val timeSyncInterceptor = TimeSyncInterceptor(timeService)
        // One Retrofit instance, whose client carries the time-sync interceptor, serves both the
        // config client and the publish client.
        val retrofitFactory = createRetrofitFactory(
            httpClient,
            adsMetricsHost,
            timeSyncInterceptor
        )

        val repository = buildMetricsConfigRepository(
            retrofitFactory,
            coroutineContext,
            preferencesStore
        )
        val publishService = buildMetricsService(
            trackedEventRepository,
            buildAggregatedEventsPublisher(retrofitFactory),
            timeService,
            crashLogger
        )

        // The toggle is read once here. A later change to it does not reach the processor that was
        // already built.
        val isLocalEventsTrackerConfigEnabled = isEnabled("local_events_tacker_config_enabled")

        // The processor starts right away. After that, the lifecycle handlers and the public start
        // and stop methods control it.
        trackedEventProcessor = buildCoroutineTrackedEventProcessor(
            coroutineContext,
            repository,
            isLocalEventsTrackerConfigEnabled,
            publishService
        ).apply { start() }
    }

    private fun isEnabled(toggleName: String): Boolean = toggles.isToggleEnabled(toggleName)

    protected open fun buildTrackedEventRepository(
        applicationContext: Context,
        crashLogger: CrashLogger
    ): TrackedEventRepository {
        return RoomTrackedEventRepository(applicationContext, crashLogger)
    }

    private fun buildMetricsConfigRepository(
        retrofitFactory: Retrofit,
        coroutineContext: CoroutineContext,
        preferencesStore: SimpleStore
    ): MetricsClientConfigRepository {
        // The config repository pairs a Retrofit config client with a local store built on the
        // same preferences store that SyncTimeService uses, wrapped with Gson and the
        // MetricsClientConfigRepresentation class.
        val gson = Gson()
        return MetricsClientConfigRepository(
            configClient = RetrofitMetricsConfigService(
                createConfigClient(retrofitFactory)
            ),
            localStore = LocalMetricsConfigStore(
                store =
                StoreWrapper(
                    gson,
                    preferencesStore,
                    MetricsClientConfigRepresentation::class.java
                )
            ),
            coroutineContext = coroutineContext
        )
    }

    private fun getSharedPreferences(applicationContext: Context): SharedPreferences =
        applicationContext.getSharedPreferences(
            AdsMetricsSharedPreferences.METRICS_PREFERENCES,
            Context.MODE_PRIVATE
        )

    /**
     * Overridable. The default builds on the Retrofit publish client with a default
     * PublisherConfiguration.
     */
    protected open fun buildAggregatedEventsPublisher(retrofitFactory: Retrofit): AggregatedEventsPublisher {
        return AdsMetricsAggregatedEventsPublisher(
            httpClient = createPublishClient(retrofitFactory),
            publisherConfiguration = PublisherConfiguration()
        )
    }

    private fun buildTrackingService(coroutineContext: CoroutineContext): TrackingService {
        // The anonymous wrapper exposes only track and hides that AdsMetricsTrackingService is
        // also a CoroutineScope.
        val trackingService = AdsMetricsTrackingService(trackEvent, coroutineContext)
        return object : TrackingService {
            override fun track(event: TrackedEvent) {
                trackingService.track(event)
            }
        }
    }

    private fun buildCoroutineTrackedEventProcessor(
        coroutineContext: CoroutineContext,
        metricsConfigRepository: MetricsConfigRepository,
        localTrackedEventsConfigEnabled: Boolean,
        publishService: MetricsPublishService
    ): TrackedEventProcessor {
        return CoroutineTrackedEventProcessor(
            coroutineContext,
            metricsConfigRepository,
            publishService,
            localTrackedEventsConfigEnabled
        )
    }

    private fun buildMetricsService(
        trackedEventRepository: TrackedEventRepository,
        aggregatedEventsPublisher: AggregatedEventsPublisher,
        timeService: TimeService,
        crashLogger: CrashLogger
    ): MetricsPublishService {
        return MetricsPublishService(
            trackedEventRepository,
            InMemoryEventIdRepository(),
            aggregatedEventsPublisher,
            timeService,
            crashLogger
        )
    }

    private fun createRetrofitFactory(
        httpClient: OkHttpClient,
        adsMetricsHost: String,
        vararg interceptor: Interceptor
    ): Retrofit {
        // newBuilder leaves the caller's OkHttpClient unchanged and shares its connection pool and
        // dispatcher. Gzip is added first, so application interceptors run GzipRequestInterceptor
        // before the ones passed in, such as TimeSyncInterceptor.
        val interceptorBuilder = httpClient.newBuilder()
            .addInterceptor(GzipRequestInterceptor())

        interceptor.forEach { interceptorBuilder.addInterceptor(it) }
        val finalHttpClient = interceptorBuilder.build()

        // Retrofit requires the base URL to end with a slash. Scalars is registered before Gson,
        // and Retrofit uses the first factory that accepts a type, so String bodies are handled as
        // plain text and all other types by Gson.
        return Retrofit.Builder()
            .baseUrl(adsMetricsHost)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(finalHttpClient)
            .build()
    }

    private fun createPublishClient(retrofitFactory: Retrofit): AdsMetricsRetrofitPublishClient {
        return retrofitFactory.create(AdsMetricsRetrofitPublishClient::class.java)
    }

    private fun createConfigClient(retrofitFactory: Retrofit): MetricsConfigClient {
        return retrofitFactory.create(MetricsConfigClient::class.java)
    }

    private fun registerLifecycleCallbacks() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(adLifecycleObserver)
        // Each handler calls super first to keep the interface's default behaviour. It then stops
        // the processor on background and starts it on foreground.
        adLifecycleObserver.registerActions(object : LifecycleActionHandler {
            override fun onBackground() {
                super.onBackground()
                stopTrackedEventProcessor()
            }

            override fun onForeground() {
                super.onForeground()
                startTrackedEventProcessor()
            }
        })
    }

    /**
     * Before init the processor is null, so this does nothing.
     */
    fun stopTrackedEventProcessor() {
        if (initialized) {
            trackedEventProcessor?.stop()
        }
    }

    fun startTrackedEventProcessor() {
        trackedEventProcessor?.start()
    }

    /**
     * Values for init's adsMetricsHost parameter. Each ends with the slash that Retrofit's baseUrl
     * needs.
     */
    object AdsMetricsHost {
        const val Staging = "https://api.stg.ads-metrics.example/"
        const val Production = "https://api.ads-metrics.example/"
    }

    object AdsMetricsSharedPreferences {
        const val METRICS_PREFERENCES = "ads_metrics_shared_preferences"
    }

    /**
     * Passed to TrackEvent as ::isAllowed. An event is allowed only when its name is in the tag
     * set XTags returns for the xmetrics category, so an empty set blocks every event.
     */
    internal fun isAllowed(event: String): Boolean =
        XTags.getTagsFor(XTags.CategoryName("xmetrics")).contains(event)
}
