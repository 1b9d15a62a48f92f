/*
 * Stores the values passed to inject and builds an InitializeAction from them on request.
 * provideInitializeAction reads lateinit fields, so calling it before inject throws
 * UninitializedPropertyAccessException. A later inject replaces every stored value and creates a
 * new preloader from the given activity.
 */
package com.drabenex.xads.di

import android.app.Activity
import android.app.Application
import com.drabenex.ads.manager.domain.AdManagerConfiguration
import com.drabenex.tracker.domain.services.TrackingService
import com.drabenex.xads.domain.action.InitializeAction
import com.drabenex.xads.domain.service.PreloaderService
import com.drabenex.xads.domain.service.TogglesService
import com.drabenex.xads.infrastructure.service.XAdsPreloaderService
import com.drabenex.xads.infrastructure.service.XTagsTogglesService

object XAdsDI {

    private lateinit var application: Application

    private lateinit var adManagerConfiguration: AdManagerConfiguration
    private lateinit var mediatorNames: List<String>
    private lateinit var trackingService: TrackingService
    private lateinit var preloaderService: PreloaderService
    /**
     * Built lazily on the first provideInitializeAction call and then reused by every action,
     * unlike the preloader, which each inject replaces.
     */
    private val togglesService by lazy { XTagsTogglesService() }

    fun inject(
        activity: Activity,
        configuration: AdManagerConfiguration,
        mediatorsNames: List<String>,
        trackingService: TrackingService
    ) {
        // Only the application is stored; the activity itself goes to the preloader and is not
        // kept in a field of this object.
        this.application = activity.application
        this.adManagerConfiguration = configuration
        this.mediatorNames = mediatorsNames
        this.trackingService = trackingService
        this.preloaderService = XAdsPreloaderService(activity)
    }

    internal fun provideInitializeAction(): InitializeAction = InitializeAction(
        configuration = adManagerConfiguration,
        mediatorsNames = mediatorNames,
        trackingService = trackingService,
        application = application,
        togglesService = provideTogglesService(),
        preloaderService = providePreloaderService()
    )

    private fun providePreloaderService(): PreloaderService = preloaderService
    private fun provideTogglesService() = togglesService
}
