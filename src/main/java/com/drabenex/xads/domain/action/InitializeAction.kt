/*
 * Pushes ad-space configuration into the global ad, mediation and tracking entry points and then,
 * if a toggle allows, preloads ads. execute logs around initializeApis, which runs each step in a
 * fixed order and returns how long they took. Preloading runs last, after the per-type
 * configuration maps on AdManagerAPI are set.
 */
package com.drabenex.xads.domain.action

import android.content.Context

import com.drabenex.ads.AdManagerAPI
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.tracker.TrackerAPI
import com.drabenex.tracker.domain.services.TrackingService
import com.drabenex.xads.domain.service.PreloaderService
import com.drabenex.xads.domain.service.TogglesService
import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.mediation.MediationAPI
import com.drabenex.xads.mediation.infrastructure.TestDeviceInfo

internal class InitializeAction(
    private val configuration: AdManagerConfiguration,
    private val mediatorsNames: List<String>,
    private val trackingService: TrackingService,
    private val application: Context,
    private val togglesService: TogglesService,
    private val preloaderService: PreloaderService
) {

    fun execute() {
        AdsLogger.d("Initializing XAds...")
        val elapsed = initializeApis()
        AdsLogger.d("Finished initializing XAds in $elapsed ms.")
    }

    /**
     * Elapsed time is wall-clock milliseconds, measured from before the banner map is set until
     * preloading has returned.
     */
    private fun initializeApis(): Long =
        System.currentTimeMillis().let { time ->
            AdManagerAPI.bannerConfiguration = configuration.mapAdConfiguration("banner")
            AdManagerAPI.rewardedConfiguration = configuration.mapAdConfiguration("rewarded")
            AdManagerAPI.interstitialConfiguration = configuration.mapAdConfiguration("interstitial")
            MediationAPI.init(mediatorsNames)
            TrackerAPI.init(trackingService)
            TestDeviceInfo.init(application)
            preloadAds()
            System.currentTimeMillis() - time
        }

    /**
     * Builds a name-to-configuration map for one ad type; if two spaces of that type share a name,
     * toMap keeps the later one.
     */
    private fun AdManagerConfiguration.mapAdConfiguration(adType: String) =
        adSpaceConfigurations
            .filter { it.type == adType }
            .map { it.name to AdManagerAPI.AdConfiguration(it.id, it.serverInternal, it.extras) }
            .toMap()

    private fun preloadAds() {
        // init receives the configuration before preloadAds is called; when the toggle is off,
        // neither runs.
        if (togglesService.isPreloadEnabled()) {
            preloaderService.init(configuration)
            preloaderService.preloadAds()
        }
    }
}
