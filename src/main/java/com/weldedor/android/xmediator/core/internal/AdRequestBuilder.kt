/*
 * Assembles a ConfigRequest for one placement from two kinds of input. Per-placement settings are
 * fixed in the constructor: ad type, preload and debug flags, and banner size. Each call to
 * buildAdRequest takes a fresh reading of the session, device, networks, user properties, app
 * status, consent and global stats, so requests built at different times can differ.
 */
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
    private val deviceProvider: DeviceInfoProvider2,
    private val statsRepository: StatsRepository,
    private val userPropertiesService: UserPropertiesStore,
    private val appStatusProvider: DefaultAppStatusProvider,
    private val bannerSize: Banner.Size?,
    private val consentRepository: ConsentRepository,
    private val globalStatsReporter: AppSessionTracker
) {

    /**
     * The session manager is taken from the service locator once, when the builder is created, but
     * the session id is read again on every build.
     */
    private val sessionParamsRepository = CoreServiceLocator.sessionManager

    /**
     * Declared suspend, so it must run in a coroutine. The extras map becomes the request's stats
     * field, and the isPreload flag fills verbose.
     */
    suspend fun buildAdRequest(
        lifecycleId: String?,
        bidResults: BidResults,
        customProperties: CustomProperties,
        extras: Map<String, Any>
    ): ConfigRequest {
        return ConfigRequest(
            sessionId = sessionParamsRepository.getSessionId(),
            verbose = isPreload,
            test = isDebug,
            type = adType,
            placementId = placementId,
            lifecycleId = lifecycleId,
            customProperties = customProperties,
            bidResults = bidResults,
            stats = extras,
            bannerSize = bannerSize,
            appDetails = appDetails,
            device = deviceProvider.getState(),
            networks = statsRepository.networks,
            userProperties = userPropertiesService.fetchUserProperties(),
            appStatus = appStatusProvider.get(),
            consent = consentRepository.fetchConfig(),
            globalStatsReport = globalStatsReporter.getSnapshot()
        )
    }
}
