/*
 * Wires the ad metrics module as a process-wide service locator. inject stores what the host app
 * supplies (HTTP client, host supplier, crash logger, tracking services, mediators) and then
 * builds the internal tracking service once. The provide functions hand out eCPM waterfall actions
 * and that tracking service, built from the stored values. The eCPM configuration service and its
 * cache are lazy singletons, so every waterfall action shares one CachedEcpmConfiguration. The
 * tracking provider and anything that builds the eCPM service read lateinit fields, so those calls
 * need inject to have run first.
 */
package com.drabenex.ads.metrics.di

import android.app.Application
import com.drabenex.ads.metrics.AppConfiguration
import com.drabenex.ads.metrics.DefaultAdMetricsInitializer
import com.drabenex.ads.metrics.HostSupplier
import com.drabenex.ads.metrics.UserIdSupplier
import com.drabenex.ads.metrics.UserInfoSupplier
import com.drabenex.ads.metrics.action.TrackEvent
import com.drabenex.ads.metrics.domain.CrashLogger
import com.drabenex.ads.metrics.domain.ecpm.action.GetEcpmWaterfall
import com.drabenex.ads.metrics.domain.ecpm.action.UpdateDfpEcpmWaterfall
import com.drabenex.ads.metrics.domain.ecpm.repository.CachedEcpmConfiguration
import com.drabenex.ads.metrics.domain.ecpm.service.EcpmConfigurationService
import com.drabenex.ads.metrics.domain.service.AdMediatorStatus
import com.drabenex.ads.metrics.domain.service.DefaultAdNetworkStatusService
import com.drabenex.ads.metrics.domain.service.ToggleService
import com.drabenex.ads.metrics.domain.tracker.CompoundTrackingService
import com.drabenex.ads.metrics.domain.tracker.InternalTrackingService
import com.drabenex.ads.metrics.domain.tracker.TrackingService
import com.drabenex.ads.metrics.domain.tracker.XAdsTrackingService
import com.drabenex.ads.metrics.infrastructure.config.GzipRequestInterceptor
import com.drabenex.ads.metrics.infrastructure.config.GzipResponseInterceptor
import com.drabenex.ads.metrics.infrastructure.ecpm.dto.ECpmConfigurationDTO
import com.drabenex.ads.metrics.infrastructure.ecpm.repository.ECpmConfigurationDtoDeserializer
import com.drabenex.ads.metrics.infrastructure.ecpm.repository.EcpmRetrofitClient
import com.drabenex.ads.metrics.infrastructure.ecpm.repository.FixedEcpmConfigurationRepository
import com.drabenex.ads.metrics.infrastructure.ecpm.repository.RemoteEcpmConfigurationRepository
import com.drabenex.ads.metrics.infrastructure.ecpm.repository.SharedPreferenceConfigurationStore
import com.drabenex.ads.metrics.infrastructure.service.XTagsToggleService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object MetricsDI {

    private lateinit var httpClient: OkHttpClient

    /**
     * Read only when the Retrofit client is built, which happens once when the lazy eCPM service
     * is first created, so later changes to the host it returns are not picked up.
     */
    private lateinit var hostProvider: () -> String

    private lateinit var crashLogger: CrashLogger

    private lateinit var application: Application

    private lateinit var defaultAdMetricsInitializer: DefaultAdMetricsInitializer

    private lateinit var mediators: List<AdMediatorStatus>

    private lateinit var externalTrackingService: TrackingService

    /**
     * Nullable rather than lateinit because null is a valid input; it is passed unchanged to
     * XAdsTrackingService.
     */
    private var byPassTrackingService: TrackingService? = null

    private lateinit var internalTrackingService: InternalTrackingService

    /**
     * Created on first use, usually via provideUpdateEcpmWaterfall, which also builds the Retrofit
     * client and preference store once; later inject calls do not rebuild it.
     */
    private val ecpmConfigurationService: EcpmConfigurationService by lazy { provideEcpmConfigurationService() }

    /**
     * Single instance shared by the eCPM configuration service and every GetEcpmWaterfall, so both
     * work on the same cache.
     */
    private val cachedEcpmConfiguration: CachedEcpmConfiguration by lazy { provideCachedEcpmConfiguration() }

    private val togglesService: ToggleService by lazy { XTagsToggleService() }

    suspend fun inject(
        application: Application,
        httpClient: OkHttpClient,
        hostProvider: () -> String,
        crashLogger: CrashLogger,
        externalTrackingService: TrackingService,
        byPassTrackingService: TrackingService?,
        appConfig: AppConfiguration,
        userIdSupplier: UserIdSupplier,
        userInfoSupplier: UserInfoSupplier,
        hostMetricsSupplier: HostSupplier,
        mediators: List<AdMediatorStatus>,
    ) {
        MetricsDI.httpClient = httpClient
        MetricsDI.hostProvider = hostProvider
        MetricsDI.crashLogger = crashLogger
        MetricsDI.application = application
        MetricsDI.mediators = mediators
        MetricsDI.externalTrackingService = externalTrackingService
        MetricsDI.byPassTrackingService = byPassTrackingService
        defaultAdMetricsInitializer = DefaultAdMetricsInitializer(
            application,
            crashLogger,
            appConfig,
            userIdSupplier,
            userInfoSupplier,
            hostMetricsSupplier,
            httpClient,
        )

        // Must run after all fields above are assigned, since it reads the tracking services,
        // mediators and defaultAdMetricsInitializer. The metrics toggle is checked only here, so
        // changing it later has no effect until inject runs again.
        internalTrackingService = provideInternalTrackingService()
    }

    fun provideUpdateEcpmWaterfall(): UpdateDfpEcpmWaterfall =
        UpdateDfpEcpmWaterfall(provideEcpmService())

    fun provideGetEcpmWaterfall(): GetEcpmWaterfall =
        GetEcpmWaterfall(cachedEcpmConfiguration)

    private fun provideToggleService(): ToggleService {
        return togglesService
    }

    /**
     * Creates a new service on each call, unlike the lazy ecpmConfigurationService field, but
     * always hands it the shared cachedEcpmConfiguration.
     */
    internal fun provideEcpmConfigurationService(): EcpmConfigurationService =
        EcpmConfigurationService(
            provideFixedEcpmRepository(),
            cachedEcpmConfiguration,
            crashLogger
        )

    private fun provideFixedEcpmRepository(): FixedEcpmConfigurationRepository =
        FixedEcpmConfigurationRepository(
            provideRemoteRepository(),
            SharedPreferenceConfigurationStore(Gson(), application)
        )

    private fun provideRemoteRepository(): RemoteEcpmConfigurationRepository =
        RemoteEcpmConfigurationRepository(
            createRequestClient()
        )

    private fun provideEcpmService(): EcpmConfigurationService = ecpmConfigurationService

    /**
     * Returns a fresh cache on every call; the shared cache exists only because the lazy field
     * calls this once.
     */
    internal fun provideCachedEcpmConfiguration(): CachedEcpmConfiguration =
        CachedEcpmConfiguration()

    private fun createRequestClient(): EcpmRetrofitClient {
        // newBuilder keeps the host client's connection pool and settings while adding the gzip
        // interceptors only to eCPM requests.
        val client = httpClient.newBuilder()
            .addInterceptor(GzipRequestInterceptor())
            .addInterceptor(GzipResponseInterceptor())
            .build()
        // Retrofit rejects a base URL whose path does not end with "/", so the value from
        // hostProvider must satisfy that.
        return Retrofit.Builder()
            .baseUrl(hostProvider.invoke())
            .addConverterFactory(provideGsonConverterFactory())
            .client(client)
            .build().create(EcpmRetrofitClient::class.java)
    }

    /**
     * The custom deserializer replaces Gson's reflective parsing for ECpmConfigurationDTO bodies
     * only; other types use default Gson handling.
     */
    private fun provideGsonConverterFactory(): GsonConverterFactory =
        GsonConverterFactory.create(
            GsonBuilder()
                .registerTypeAdapter(
                    ECpmConfigurationDTO::class.java,
                    ECpmConfigurationDtoDeserializer()
                ).create()
        )

    fun provideTrackEvent() = TrackEvent(provideTrackingService())

    /**
     * Returns the instance built during inject; calling this earlier throws
     * UninitializedPropertyAccessException.
     */
    fun provideTrackingService(): TrackingService = internalTrackingService

    /**
     * Layers the trackers from the inside out: XAdsTrackingService combines the external and
     * bypass services, the metrics tracker may then be added beside it, and
     * InternalTrackingService wraps the result with network status taken from the mediators.
     */
    private suspend fun provideInternalTrackingService(): InternalTrackingService =
        InternalTrackingService(
            getCompoundTrackingService(
                XAdsTrackingService(
                    externalTrackingService,
                    byPassTrackingService
                )
            ),
            DefaultAdNetworkStatusService(mediators)
        )

    // The metrics tracker is only added when metrics are not disabled by toggle.
    private suspend fun getCompoundTrackingService(externalTrackingService: TrackingService): TrackingService =
        if (!isMetricsEnabled())
            externalTrackingService
        else
            CompoundTrackingService(
                externalTrackingService,
                defaultAdMetricsInitializer.createXMetricsTrackingService()
            )

    /**
     * An enabled toggle means metrics are off. For example, if isToggleEnabled returns true, this
     * returns false, and getCompoundTrackingService returns the XAdsTrackingService without the
     * metrics tracker.
     */
    private fun isMetricsEnabled() = !provideToggleService().isToggleEnabled("metrics_disabled")

}
