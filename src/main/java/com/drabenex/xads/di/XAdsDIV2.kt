/*
 * Builds the ad manager, mediation, metric, preloader, activity and tracker services in one inject
 * call and hands them to an XAdsInitializeAction on request. provideXAdsInitializeAction reads
 * lateinit fields, so it throws UninitializedPropertyAccessException unless inject ran first.
 * Every inject call rebuilds all six services, but the single OkHttpClient is created once with
 * the object and reused by every ad manager and metric service built here.
 */
package com.drabenex.xads.di

import android.app.Activity
import com.drabenex.xads.domain.Environment
import com.drabenex.xads.domain.ExternalTrackingService
import com.drabenex.xads.domain.TrackingService
import com.drabenex.xads.domain.action.XAdsInitializeAction
import com.drabenex.xads.domain.service.ActivityService
import com.drabenex.xads.domain.service.AdManagerService
import com.drabenex.xads.domain.service.MediationService
import com.drabenex.xads.domain.service.MetricService
import com.drabenex.xads.domain.service.PreloaderService
import com.drabenex.xads.domain.service.TogglesService
import com.drabenex.xads.domain.service.TrackerService
import com.drabenex.xads.infrastructure.service.AdManagerServiceDefault
import com.drabenex.xads.infrastructure.service.MediationServiceDefault
import com.drabenex.xads.infrastructure.service.MetricServiceDefault
import com.drabenex.xads.infrastructure.service.XAdsActivityService
import com.drabenex.xads.infrastructure.service.XAdsPreloaderService
import com.drabenex.xads.infrastructure.service.XAdsTrackerService
import com.drabenex.xads.infrastructure.service.XTagsTogglesService
import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.logger.DebuggerLogger
import java.lang.ref.WeakReference
import okhttp3.OkHttpClient

object XAdsDIV2 {

    private lateinit var userId: String
    /**
     * Sharing one client lets the ad manager and metric services reuse the same connection pool
     * and dispatcher threads instead of each holding its own.
     */
    private val httpClient = OkHttpClient()
    private lateinit var appId: String
    private var tablet = false
    private lateinit var environment: Environment
    private lateinit var tags: Set<String>
    private lateinit var eterAgent: String
    private lateinit var adManagerService: AdManagerService
    private lateinit var mediationService: MediationService
    private lateinit var metricService: MetricService
    private lateinit var preloaderService: PreloaderService
    private lateinit var activityService: ActivityService
    private lateinit var trackerService: TrackerService
    private lateinit var appTrackingService: ExternalTrackingService

    /**
     * normalizedUserId goes to the ad manager and metric services and the raw userId to mediation
     * and metrics; notSampleableGameTrackingService may be null and is passed only to the metric
     * service.
     */
    fun inject(
        activity: Activity,
        userId: String,
        normalizedUserId: String,
        appId: String,
        xMediatorAppKey: String,
        appVersion: String,
        tablet: Boolean,
        tags: Set<String>,
        eterAgent: String,
        environment: Environment,
        appTrackingService: ExternalTrackingService,
        notSampleableGameTrackingService: TrackingService?,
        debug: Boolean
    ) {
        this.appId = appId
        this.userId = userId
        this.tablet = tablet
        this.environment = environment
        this.tags = tags
        this.eterAgent = eterAgent

        val application = activity.application
        adManagerService = AdManagerServiceDefault(
            application = application,
            httpClient = httpClient,
            userId = normalizedUserId,
            appId = appId,
            isTablet = tablet,
            tags = tags,
            eterAgent = eterAgent,
            environment = environment
        )
        // Mediation is the only service given xMediatorAppKey.
        mediationService = MediationServiceDefault(
            activity = activity,
            userId = userId,
            appId = appId,
            xMediatorAppKey = xMediatorAppKey,
            debug = debug
        )
        metricService = MetricServiceDefault(
            application = activity.application,
            environment = environment,
            httpClient = httpClient,
            appTrackingService = appTrackingService,
            notSampleableGameTrackingService = notSampleableGameTrackingService,
            isDebug = debug,
            userId = userId,
            normalizedUserId = normalizedUserId,
            appId = appId,
            tags = tags,
            appVersion = appVersion
        )
        this.preloaderService = XAdsPreloaderService(activity)
        // Only the activity service holds the activity through a WeakReference, while the
        // mediation and preloader services get the activity itself. A fresh toggles service is
        // built here on each inject.
        this.activityService = XAdsActivityService(activity = WeakReference(activity), togglesService = XTagsTogglesService())
        // The tracker service wraps appTrackingService, the same object the metric service also
        // receives.
        this.trackerService = XAdsTrackerService(trackingService = appTrackingService)

        // The debugger logger is registered on every inject call made with debug set, and nothing
        // here removes it when a later call passes false.
        if (debug) {
            AdsLogger.addLogger(DebuggerLogger)
        }
    }

    internal fun provideXAdsInitializeAction() = XAdsInitializeAction(
        adManagerService = adManagerService,
        mediationService = mediationService,
        metricsService = metricService,
        preloaderService = preloaderService,
        activityService = activityService,
        trackerService = trackerService,
    )
}
