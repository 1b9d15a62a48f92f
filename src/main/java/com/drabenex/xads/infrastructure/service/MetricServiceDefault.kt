/*
 * Initialises MetricsAPI with hosts chosen from the Environment, the app and user identity, and
 * adapters that route metrics events into the app's tracking services. start must run first. After
 * init, it optionally initialises device properties and then pushes user properties to the app
 * tracking service. One toggle check gates both of those steps. The eCPM and metrics hosts come
 * from the same environment by two routes: a lambda queried per call and a supplier fixed at
 * creation.
 */
package com.drabenex.xads.infrastructure.service

import android.app.Application
import com.drabenex.ads.metrics.AppConfiguration
import com.drabenex.ads.metrics.HostSupplier
import com.drabenex.ads.metrics.MetricsAPI
import com.drabenex.ads.metrics.UserIdSupplier
import com.drabenex.ads.metrics.UserInfoSupplier
import com.drabenex.ads.metrics.UserPropertiesBuilder
import com.drabenex.ads.metrics.device_properties.DeviceProperties
import com.drabenex.ads.metrics.domain.LocalCrashLogger
import com.drabenex.ads.metrics.domain.tracker.TrackedEvent
import com.drabenex.tags.XTags
import com.drabenex.xads.domain.Environment
import com.drabenex.xads.domain.ExternalTrackingService
import com.drabenex.xads.domain.TrackingService
import com.drabenex.xads.domain.service.MetricService
import okhttp3.OkHttpClient

class MetricServiceDefault(
    private val application: Application,
    private val environment: Environment,
    private val httpClient: OkHttpClient,
    private val appTrackingService: ExternalTrackingService,
    private val notSampleableGameTrackingService: TrackingService?,
    private val isDebug: Boolean,
    private val userId: String,
    private val normalizedUserId: String,
    private val appId: String,
    private val tags: Set<String>,
    private val appVersion: String,
    private val togglesService: XTagsTogglesService = XTagsTogglesService()
) : MetricService {

    override suspend fun start() {
        // The eCPM lambda re-runs getEcpmHost on each call, whereas the metrics host supplier
        // resolves once. byPassTrackingService is null when no not-sampleable service was given,
        // and mediators is always empty.
        MetricsAPI.init(
            application = application,
            hostEcpmProvider = { getEcpmHost() },
            hostMetricsSupplier = adMetricsHostSupplier(),
            httpClient = httpClient,
            crashLogger = LocalCrashLogger(),
            appConfig = AppConfiguration(
                appId = appId,
                appVersion = appVersion
            ),
            userIdSupplier = userIdSupplier(userId),
            userInfoSupplier = getMetricsUserInfoSupplier(tags),
            externalTrackingService = appTrackingService.toMetricsTrackingService(),
            byPassTrackingService = notSampleableGameTrackingService?.toMetricsTrackingService(),
            mediators = emptyList(),
            debug = isDebug
        )

        // Runs before setUserProperties, which reads DeviceProperties.staticDeviceProperties under
        // the same toggle.
        initDeviceProperties()
        setUserProperties()
    }

    private fun isTrackDevicePropertiesEnabled() = togglesService.isTrackDevicePropertiesEnabled()

    private fun setUserProperties() {
        // XTags, the normalized user id and the SDK version are always added; static device
        // properties are appended only when the toggle is on.
        val properties = with(UserPropertiesBuilder) {
            create()
                .addTags(XTags.allTags())
                .addAdUserId(normalizedUserId)
                .addSdkVersion()
        }
            .let { builder ->
                if (isTrackDevicePropertiesEnabled()) {
                    builder.addProperties(DeviceProperties.staticDeviceProperties)
                } else {
                    builder
                }
            }
        // The finished properties go to the app tracking service, not to MetricsAPI.
        appTrackingService.setUserProperties(properties)
    }

    private suspend fun initDeviceProperties() {
        if (isTrackDevicePropertiesEnabled()) {
            DeviceProperties.initialize(application)
        }
    }

    /**
     * Proxy uses its host and Custom its xTags value, matching the metrics host for those cases.
     * The Production and Staging constants here differ from the metrics ones only by the trailing
     * slash.
     */
    private fun getEcpmHost(): String {
        return when (environment) {
            is Environment.Production -> ECPM_HOST_PRODUCTION
            is Environment.Staging -> ECPM_HOST_STAGING
            is Environment.Proxy -> environment.host
            is Environment.Custom -> environment.xTags
        }
    }

    private fun adMetricsHostSupplier() = object : HostSupplier {

        // Resolved once, when the supplier is created.
        private val host: String = when (environment) {
            is Environment.Production -> XADS_PRODUCTION_HOST
            is Environment.Staging -> XADS_STAGING_HOST
            is Environment.Proxy -> environment.host
            is Environment.Custom -> environment.xTags
        }

        override fun getHost(): String {
            return host
        }
    }

    /**
     * Only tags carries data: biTags is empty, and abTags and daysSinceJoin are null.
     */
    private fun getMetricsUserInfoSupplier(tags: Set<String>) = object : UserInfoSupplier {

        override val tags: Set<String> = tags

        override val biTags: Set<String> = setOf()

        override val abTags: String? = null

        override val daysSinceJoin: Int? = null
    }

    private fun userIdSupplier(userId: String) = object : UserIdSupplier {
        override val userId: String = userId
    }

    // Adapts an app tracking service to the metrics SDK's tracking interface.
    private fun TrackingService.toMetricsTrackingService() =
        object : com.drabenex.ads.metrics.domain.tracker.TrackingService {
            // Copies the name and properties into the app's TrackedEvent and forwards it to the
            // receiver service.
            override fun track(event: TrackedEvent) {
                this@toMetricsTrackingService.track(com.drabenex.xads.domain.TrackedEvent(event.name, event.properties))
            }
        }

    private companion object {
        private const val XADS_PRODUCTION_HOST = "https://api.ads-service.example/"
        private const val XADS_STAGING_HOST = "https://api.stg.ads-service.example/"
        private const val ECPM_HOST_PRODUCTION = "https://api.ads-service.example"
        private const val ECPM_HOST_STAGING = "https://api.stg.ads-service.example"
    }
}
