/*
 * Facade the host app uses for the metrics library. init passes the host's dependencies to
 * MetricsDI and then caches the two eCPM waterfall actions. The waterfall methods use those cached
 * actions, so before init they do nothing or return an empty list. track and getTrackingService
 * ask MetricsDI for their objects on every call instead of caching them. Events are built from
 * sealed ad and event types and flattened into an Event by toEvent.
 */
package com.drabenex.ads.metrics

import android.app.Application

import com.drabenex.ads.metrics.di.MetricsDI
import com.drabenex.ads.metrics.domain.CrashLogger
import com.drabenex.ads.metrics.domain.ecpm.action.GetEcpmWaterfall
import com.drabenex.ads.metrics.domain.ecpm.action.UpdateDfpEcpmWaterfall
import com.drabenex.ads.metrics.domain.event.Event
import com.drabenex.ads.metrics.domain.service.AdMediatorStatus
import com.drabenex.ads.metrics.domain.tracker.TrackingService

import okhttp3.OkHttpClient

object MetricsAPI {

    /**
     * These stay null until init finishes, which is why the calls that use them go through safe
     * calls.
     */
    private var updateDfpEcpmWaterfall: UpdateDfpEcpmWaterfall? = null
    private var getEcpmWaterfall: GetEcpmWaterfall? = null

    suspend fun init(
        application: Application,
        hostEcpmProvider: () -> String,
        hostMetricsSupplier: HostSupplier,
        httpClient: OkHttpClient,
        crashLogger: CrashLogger,
        appConfig: AppConfiguration,
        userIdSupplier: UserIdSupplier,
        userInfoSupplier: UserInfoSupplier,
        externalTrackingService: TrackingService,
        byPassTrackingService: TrackingService?,
        mediators: List<AdMediatorStatus>,
        debug: Boolean,
    ) {

        // Injection runs first, and the two actions are then read from MetricsDI and cached in the
        // fields above.
        MetricsDI.inject(
            application = application,
            httpClient = httpClient,
            hostProvider = hostEcpmProvider,
            crashLogger = crashLogger,
            externalTrackingService = externalTrackingService,
            byPassTrackingService = byPassTrackingService,
            appConfig = appConfig,
            userIdSupplier = userIdSupplier,
            userInfoSupplier = userInfoSupplier,
            hostMetricsSupplier = hostMetricsSupplier,
            mediators = mediators,
        )

        updateDfpEcpmWaterfall = MetricsDI.provideUpdateEcpmWaterfall()
        getEcpmWaterfall = MetricsDI.provideGetEcpmWaterfall()
    }

    suspend fun updateDFPEcpmWaterfall(adUnits: Set<String>) {
        // Before init the field is null, so this returns without updating anything.
        updateDfpEcpmWaterfall?.invoke(adUnits)
    }

    fun getTrackingService(): TrackingService {
        // Resolved through MetricsDI on each call and never cached here.
        return MetricsDI.provideTrackingService()
    }

    /**
     * One entry per network class name, with an eCPM that may be null.
     */
    data class EcpmMatchResponse(
        val dfpNetworkClassname: String,
        val ecpm: Float?,
    )

    fun getWaterfallFor(
        adUnitDfp: String,
        dfpWaterfall: List<String>,
        prebidDfpEcpm: Float?,
    ): List<EcpmMatchResponse> {
        /**
         * orEmpty turns the null from an uninitialised action into an empty list. For example,
         * getWaterfallFor("unit", listOf("A"), 1.5f) before init returns emptyList().
         */
        return getEcpmWaterfall?.invoke(
            adUnitDfp,
            dfpWaterfall,
            prebidDfpEcpm,
        ).orEmpty()
    }

    /**
     * Each value becomes the suffix of the event name built in toEvent.
     */
    sealed class MetricsEventType private constructor(val value: String) {
        object Requested : MetricsEventType("request")
        object Loaded : MetricsEventType("loaded")
        object Failed : MetricsEventType("fail_to_load")
    }

    /**
     * Each value becomes the prefix of the event name built in toEvent.
     */
    sealed class MetricsAdType private constructor(val value: String) {
        object Banner : MetricsAdType("banner")
    }

    data class MetricsEvent(
        val adType: MetricsAdType,
        val eventType: MetricsEventType,
        val properties: Map<String, Any>,
    )

    fun track(event: MetricsEvent) {
        /**
         * The event is converted with toEvent and handed to a track action fetched from MetricsDI
         * on each call.
         */
        MetricsDI.provideTrackEvent().invoke(event.toEvent())
    }
}

/**
 * The name joins the ad type and the event type with an underscore, so Banner with Failed gives
 * "banner_fail_to_load". Property keys are kept and every value is stringified, so 3 becomes "3".
 */
internal fun MetricsAPI.MetricsEvent.toEvent() = Event(
    name = "${adType.value}_${eventType.value}",
    properties = properties.mapValues {
        it.value.toString()
    },
)
