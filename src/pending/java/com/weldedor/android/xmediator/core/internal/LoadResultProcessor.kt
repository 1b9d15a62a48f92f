package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class LoadResultProcessor(
    private val placementId: String,
    private val adType: AdType,
    private val appDetails: AppDetails,
    userPropertiesService: UserPropertiesServiceExternal,
    private val deviceProvider: DeviceInfoProvider2,
    consentRepository: ApplicationHolder,
    statsRepository: StatsRepositoryImpl,
    globalStatsReporter: RecordProvider
) {

    private val userPropertiesService: UserPropertiesService = userPropertiesService
    /**
     * Not injected: always the shared SessionParamsRepositoryProvider, whoever builds this
     * processor.
     */
    private val sessionParamsRepository: SessionParamsRepository = SessionParamsRepositoryProvider
    private val consentRepository: ConsentRepository = consentRepository
    private val statsRepository: StatsRepository = statsRepository
    private val globalStatsReporter: GlobalStatsReporter = globalStatsReporter

    /**
     * Callers with no show data or load error may omit both, and they are passed on as null.
     */
    suspend fun process(
        loadResult: LoadResult2,
        showDetails: ShowDetails? = null,
        loadMetrics: AdError2? = null,
    ): MediationParams {
        val sdkVersion = sessionParamsRepository.getSdkVersion()

        // Adapter stats are fetched only while dynamic stats are enabled; otherwise an empty map
        // is sent, never null.
        val stats =
            if (XMediatorToggles.isDynamicStatsEnabled()) {
                statsRepository.fetchAdapter(placementId)
            } else {
                emptyMap()
            }

        val userProperties: UserProperties = userPropertiesService.fetchUserProperties()
        val device = deviceProvider.getState()
        // Consent is fetched again on every call, so each result uses the consent values of that
        // moment.
        val consent = consentRepository.fetchConfig()

        return MediationParams(
            placementId = placementId,
            sdkVersion = sdkVersion,
            appDetails = appDetails,
            loadResult = loadResult,
            stats = stats,
            userProperties = userProperties,
            adType = adType,
            device = device,
            showDetails = showDetails,
            consent = consent,
            loadError = loadMetrics,
            globalStats = globalStatsReporter.getRecord()
        )
    }
}
