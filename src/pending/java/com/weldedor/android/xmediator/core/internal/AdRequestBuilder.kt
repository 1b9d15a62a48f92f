package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType

internal class AdRequestBuilder(
    private val placementId: String,
    private val adType: AdType,
    private val isPreload: Boolean,
    private val isDebug: Boolean,
    private val appDetails: AppDetails,
    private val deviceProvider: DeviceInfoSource,
    private val statsRepository: StatsRepositoryImpl,
    private val userPropertiesService: UserPropertiesServiceExternal,
    private val appStatusProvider: AppStatusProvider,
    private val bannerSize: Banner.Size?,
    private val consentRepository: ConsentRepositoryImpl,
    private val globalStatsReporter: GlobalStatsReporterImpl
) {

    private val sessionParamsRepository = SessionParamsRepositoryDefaults

    /**
     * Every call reads device state, networks, user properties, app status, consent and global
     * stats afresh, so two requests built with equal arguments may still differ.
     */
    suspend fun buildAdRequest(
        lifecycleId: String?,
        bidResults: BidResult?,
        customProperties: CustomProperties?,
        extras: Map<String, Any?>?
    ): ConfigRequest {
        // Constructor arguments are evaluated in the order listed, so these providers are queried
        // one after another for each request.
        return ConfigRequest(
            sdkVersion = sessionParamsRepository.getSdkVersion(),
            preload = isPreload,
            test = isDebug,
            adType = adType,
            placementId = placementId,
            lifecycleId = lifecycleId,
            customProperties = customProperties,
            bids = bidResults,
            adExpansion = extras,
            bannerSize = bannerSize,
            app = appDetails,
            device = deviceProvider.getState(),
            networks = statsRepository.getNetworks(),
            user = userPropertiesService.fetchUserProperties(),
            appStatus = appStatusProvider.get(),
            consent = consentRepository.fetchConfig(),
            globalStats = globalStatsReporter.getRecord()
        )
    }
}
