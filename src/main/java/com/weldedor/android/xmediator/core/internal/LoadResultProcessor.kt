/*
 * Packs a load result into a NotificationPayload. The placement id, ad type and app details are
 * fixed at construction. The session id, optional per-placement stats, user properties, device
 * state, consent and a global stats snapshot are gathered each time process runs. Two payloads for
 * the same placement may therefore differ.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles

internal class LoadResultProcessor(
    private val placementId: String,
    private val adType: AdType,
    private val appDetails: AppDetails,
    private val userPropertiesService: UserPropertiesStore,
    private val deviceProvider: DeviceInfoProvider2,
    private val consentRepository: ConsentRepository,
    private val statsRepository: StatsRepository,
    private val globalStatsReporter: AppSessionTracker
) {

    /**
     * Not injected: always the shared session manager, whoever builds this processor.
     */
    private val sessionParamsRepository = CoreServiceLocator.sessionManager

    suspend fun process(
        loadResult: LoadResult2,
        showDetails: ShowDetails? = null,
        loadMetrics: AdOpportunityReport? = null,
    ): NotificationPayload {
        val sessionId = sessionParamsRepository.getSessionId()

        // Stats are included only when the dynamic-stats toggle is on; a null repository result
        // becomes an empty map, so the payload's stats is never null.
        val stats =
            if (XMediatorToggles.isDynamicStatsEnabled) {
                @Suppress("UNCHECKED_CAST")
                (statsRepository.fetchAdapter(placementId) as Map<String, Any?>?).orEmpty()
            } else {
                emptyMap()
            }

        val userProperties: UserProperties = userPropertiesService.fetchUserProperties()
        val device = deviceProvider.getState()
        // fetchConfig suspends, so building the payload may wait for consent information to load.
        val consent = consentRepository.fetchConfig()

        return NotificationPayload(
            placementId = placementId,
            sessionId = sessionId,
            appDetails = appDetails,
            loadResult = loadResult,
            stats = stats,
            userProperties = userProperties,
            type = adType,
            device = device,
            showDetails = showDetails,
            consent = consent,
            adOpportunityReport = loadMetrics,
            globalStatsReport = globalStatsReporter.getSnapshot()
        )
    }
}
