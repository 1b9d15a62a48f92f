/*
 * Runs the suspending start-up sequence. Tracker, metrics and ad manager start first, then the ad
 * manager's configuration drives mediation start-up and ad preloading. The total time is reported
 * as a tracking event. Activity handling is launched after the configuration is fetched and before
 * mediation starts.
 */
package com.drabenex.xads.domain.action

import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.ads.manager.domain.AdSpaceConfiguration
import com.drabenex.xads.domain.service.ActivityService
import com.drabenex.xads.domain.service.AdManagerService
import com.drabenex.xads.domain.service.MediationService
import com.drabenex.xads.domain.service.MetricService
import com.drabenex.xads.domain.service.PreloaderService
import com.drabenex.xads.domain.service.TrackerService

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class XAdsInitializeAction(
    private val adManagerService: AdManagerService,
    private val mediationService: MediationService,
    private val metricsService: MetricService,
    private val preloaderService: PreloaderService,
    private val activityService: ActivityService,
    private val trackerService: TrackerService
) {
    suspend fun execute() {
        System.currentTimeMillis().also { time ->
            trackerService.init()
            metricsService.start()
            adManagerService.start()
            // Read after adManagerService.start(), and this same configuration feeds both the
            // mediators and the preloader.
            val configuration = adManagerService.getConfiguration()
            activityService.launch()
            initMediators(configuration.adSpaceConfigurations)
            initPreloader(configuration)
            trackInitialized(System.currentTimeMillis() - time)
        }
    }

    private fun initPreloader(configuration: AdManagerConfiguration) {
        preloaderService.init(configuration)
        preloaderService.preloadAds()
    }

    /**
     * Mediators receive a deduplicated list of provider names plus the ids of every space served
     * by xmediator.
     */
    private suspend fun initMediators(configurations: List<AdSpaceConfiguration>) =
        mediationService.start(configurations.mapNames().distinct(), configurations.providerId())

    /**
     * The event carries the duration in seconds as a Double, for example 1234 ms becomes 1.234.
     */
    private fun trackInitialized(elapsedTime: Long) =
        trackerService.track("xads_initialized", mapOf("elapsed_seconds" to elapsedTime.toSeconds()))

    // Reads the seconds and milliseconds part of the duration through a UTC date format.
    private fun Long.toSeconds(): Double =
        SimpleDateFormat("ss.SSS", Locale.ENGLISH).apply {
            // UTC keeps a local offset out of the formatted fields, so 1234 ms formats as
            // "01.234".
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date(this)).toDouble()

    /**
     * Any provider name containing pollfish collapses to plain pollfish, so all such variants
     * count once after distinct.
     */
    private fun List<AdSpaceConfiguration>.mapNames() =
        map { if (it.serverInternal.contains("pollfish")) "pollfish" else it.serverInternal }

    private fun List<AdSpaceConfiguration>.providerId() =
        filter { it.serverInternal == "xmediator" }.map { it.id }.distinct()
}
