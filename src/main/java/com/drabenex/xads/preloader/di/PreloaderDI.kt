/*
 * Hand-wired service locator for the preloader. inject must run first: it stores the ad manager
 * and builds the preload service, and the provide functions then hand out those stored instances
 * or new actions built around them. The repository is one lazily created instance, shared by the
 * preload service, provideAdRepository callers and the rewarded getter.
 */
package com.drabenex.xads.preloader.di

import android.content.Context
import com.drabenex.xads.preloader.domain.action.DoWhenARewardedIsAvailableAction
import com.drabenex.xads.preloader.domain.action.PreloadAdsAction
import com.drabenex.xads.preloader.domain.action.TrackEventAction
import com.drabenex.xads.preloader.domain.services.AdManagerService
import com.drabenex.xads.preloader.domain.services.DefaultPreloadService
import com.drabenex.xads.preloader.domain.services.MediatorService
import com.drabenex.xads.preloader.domain.services.PreloadService
import com.drabenex.xads.preloader.domain.services.RetryService
import com.drabenex.xads.preloader.infrastructure.AppVisibilityState
import com.drabenex.xads.preloader.infrastructure.XAdsTrackingService
import com.drabenex.xads.preloader.infrastructure.services.AdRepository
import com.drabenex.xads.preloader.infrastructure.services.AsyncAdRewardedGetterService
import com.drabenex.xads.preloader.infrastructure.services.PreloaderMediatorService
import com.drabenex.xads.preloader.infrastructure.services.PreloaderRepository

object PreloaderDI {

    /**
     * Both lateinit fields are set only by inject, so any provide call that reads them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var adManagerService: AdManagerService
    private lateinit var preloadService: PreloadService

    /**
     * Created on first access and reused afterwards; inject does not recreate it.
     */
    internal val adRepository: AdRepository by lazy {
        PreloaderRepository()
    }

    private val asyncAdRewardedGetterService: AsyncAdRewardedGetterService by lazy {
        AsyncAdRewardedGetterService(adRepository)
    }

    /**
     * Calling inject again replaces both fields. Actions built before that keep the old instances,
     * because they capture them when constructed.
     */
    fun inject(adManagerService: AdManagerService, context: Context) {
        this.adManagerService = adManagerService
        // Every inject builds a new mediator service with its own TrackEventAction, and a retry
        // service with a new AppVisibilityState.
        this.preloadService = DefaultPreloadService(
            provideMediatorService(context),
            adRepository,
            RetryService(AppVisibilityState())
        )
    }

    private fun provideTrackEventAction() = TrackEventAction(XAdsTrackingService())

    /**
     * Each call builds a new action from whatever the fields hold at that moment.
     */
    fun providePreloadAdsAction() = PreloadAdsAction(
        preloadService = providePreloadService(),
        adMangerService = provideAdManagerService()
    )

    fun provideDefaultPreloadService(): PreloadService = preloadService

    private fun provideMediatorService(context: Context): MediatorService =
        PreloaderMediatorService(context, provideTrackEventAction())

    private fun provideAdManagerService(): AdManagerService = adManagerService

    private fun providePreloadService(): PreloadService = preloadService

    fun provideAdRepository(): AdRepository = adRepository

    /**
     * Each call builds a new action, but every one shares the single lazy getter service.
     */
    fun provideDoWhenARewardedIsAvailableAction() = DoWhenARewardedIsAvailableAction(
        asyncAdRewardedGetterService = asyncAdRewardedGetterService
    )
}
