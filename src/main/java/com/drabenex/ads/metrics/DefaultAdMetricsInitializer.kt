/*
 * Builds an AdsMetrics instance, initializes it and returns its tracking service. Each call to
 * createXMetricsTrackingService creates a fresh AdsMetrics and passes it the host from
 * HostSupplier, the shared HTTP client, Dispatchers.IO as coroutine context, the crash logger and
 * one combined property supplier.
 */
package com.drabenex.ads.metrics

import android.app.Application
import com.drabenex.ads.metrics.domain.CrashLogger
import com.drabenex.ads.metrics.domain.device.DeviceMetadata
import com.drabenex.ads.metrics.domain.tracker.TrackingService
import com.drabenex.ads.metrics.infrastructure.device.DevicePropertiesSupplier
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient

class DefaultAdMetricsInitializer(
    private val application: Application,
    private val crashLogger: CrashLogger,
    private val appConfig: AppConfiguration,
    private val userIdSupplier: UserIdSupplier,
    private val userInfoSupplier: UserInfoSupplier,
    private val hostSupplier: HostSupplier,
    private val httpClient: OkHttpClient
) {
    /**
     * Replaced on every initAdsMetrics call; as a lateinit field it throws if read before the
     * first assignment.
     */
    private lateinit var adsMetrics: AdsMetrics

    suspend fun createXMetricsTrackingService(): TrackingService {
        initAdsMetrics(application)
        return adsMetrics.trackingService
    }

    private suspend fun initAdsMetrics(application: Application) {
        adsMetrics = AdsMetrics()
        adsMetrics.init(
            adsMetricsHost = hostSupplier.getHost(), applicationContext = application,
            httpClient = httpClient,
            coroutineContext = Dispatchers.IO,
            userPropertiesSupplier = buildUserPropertiesSupplier(application),
            crashLogger = crashLogger
        )
    }

    /**
     * Device properties come first, then user, then app, so on a shared key the app
     * configuration's value wins when CompoundSupplier merges them.
     */
    private fun buildUserPropertiesSupplier(application: Application): CompoundSupplier {
        val deviceSupplier = DevicePropertiesSupplier(DeviceMetadata.fromContext(application))
        val userSupplier = UserPropertiesSupplier(userIdSupplier, userInfoSupplier)
        val appSupplier = AppPropertiesSupplier(appConfig)

        return CompoundSupplier(
            deviceSupplier,
            userSupplier,
            appSupplier
        )
    }
}
