/*
 * Builds the sponsored-ads actions and view models, holding a few instances for the whole process.
 * The resolver, banner view factory, banner configuration service and banner view repository are
 * created once and shared by every banner action. One in-memory fullscreen repository is shared by
 * every interstitial action, so the actions in each group all see the same repository instance.
 * Interstitial configuration services, mediation services and tracking actions are instead built
 * anew on each call, with tracking tagged BANNER or INTERSTITIAL.
 */
package com.drabenex.xads.sponsored.di

import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.mediation.domain.context.MediationContextResolver
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.sponsored.delivery.BannerViewModel
import com.drabenex.xads.sponsored.domain.action.GetBannerViewAction
import com.drabenex.xads.sponsored.domain.action.IsInterstitialReadyAction
import com.drabenex.xads.sponsored.domain.action.LoadBannerViewAction
import com.drabenex.xads.sponsored.domain.action.LoadInterstitialAction
import com.drabenex.xads.sponsored.domain.action.MediatedBannerViewFactory
import com.drabenex.xads.sponsored.domain.action.PreloadBannerViewAction
import com.drabenex.xads.sponsored.domain.action.ShowBannerAction
import com.drabenex.xads.sponsored.domain.action.ShowInterstitialAction
import com.drabenex.xads.sponsored.domain.action.TrackEventAction
import com.drabenex.xads.sponsored.domain.model.FullscreenViewModel
import com.drabenex.xads.sponsored.domain.model.InterstitialViewModel
import com.drabenex.xads.sponsored.domain.repository.BannerViewRepository
import com.drabenex.xads.sponsored.domain.repository.FullscreenRepository
import com.drabenex.xads.sponsored.domain.service.AdConfigurationBannerService
import com.drabenex.xads.sponsored.domain.service.AdConfigurationService
import com.drabenex.xads.sponsored.domain.service.MediationService
import com.drabenex.xads.sponsored.infrastructure.AdManagerConfigurationService
import com.drabenex.xads.sponsored.infrastructure.AdManagerInterstitialConfigurationService
import com.drabenex.xads.sponsored.infrastructure.DefaultBannerViewFactory
import com.drabenex.xads.sponsored.infrastructure.DefaultBannerViewRepository
import com.drabenex.xads.sponsored.infrastructure.XAdsMediationService
import com.drabenex.xads.sponsored.infrastructure.XAdsTrackingService

object SponsoredDI {

    const val BANNER: String = "banner"
    const val INTERSTITIAL: String = "interstitial"
    /**
     * Built on first use and passed alike to the ready, load and show interstitial actions.
     */
    private val FULLSCREEN_REPOSITORY: FullscreenRepository by lazy { provideFullscreenRepository() }

    /**
     * Created when the object initializes and also handed to the banner view factory.
     */
    private val mediationContextResolver = MediationContextResolver()
    private val bannerViewFactory = DefaultBannerViewFactory(mediationContextResolver)
    /**
     * Created on the first banner request and reused after that.
     */
    private val adManagerConfigurationService: AdConfigurationBannerService by lazy {
        AdManagerConfigurationService()
    }
    private val defaultBannerViewRepository: BannerViewRepository by lazy { DefaultBannerViewRepository() }

    private fun provideFullscreenRepository(): FullscreenRepository {
        return object : FullscreenRepository {

            /**
             * Keyed by ad unit alone, so two keys with the same ad unit share one entry, and a
             * later save replaces the earlier view model.
             */
            private val fullscreenMutableMap = mutableMapOf<String, FullscreenViewModel>()

            override fun saveByKey(
                fullscreenKey: FullscreenRepository.FullscreenKey,
                fullscreen: FullscreenViewModel
            ) {
                val key = fullscreenKey.fullscreenConfiguration.adUnit
                AdsLogger.debug("FullscreenRepository","saveByKey: [key:$key]")
                fullscreenMutableMap[key] = fullscreen
            }

            override fun getByKey(fullscreenKey: FullscreenRepository.FullscreenKey): FullscreenViewModel? {
                val key = fullscreenKey.fullscreenConfiguration.adUnit
                AdsLogger.debug("FullscreenRepository", "getByKey: [key:$key]")
                // Null when nothing was saved under this ad unit.
                return fullscreenMutableMap[key]
            }
        }
    }

    /**
     * Each call gets a fresh interstitial configuration service.
     */
    fun provideIsInterstitialReadyAction(): IsInterstitialReadyAction {
        return IsInterstitialReadyAction(
            FULLSCREEN_REPOSITORY,
            provideInterstitialConfigurationService()
        )
    }

    fun provideLoadInterstitialAction(): LoadInterstitialAction {
        return LoadInterstitialAction(
            provideInterstitialConfigurationService(),
            provideMediationService(),
            FULLSCREEN_REPOSITORY
        )
    }

    /**
     * Events from this action are tracked under spaceName and extraProperties, tagged
     * INTERSTITIAL.
     */
    fun provideShowInterstitialAction(
        spaceName: String,
        extraProperties: Map<String, Any>?
    ): ShowInterstitialAction {
        return ShowInterstitialAction(
            FULLSCREEN_REPOSITORY,
            provideInterstitialTrackingAction(spaceName, extraProperties),
            provideInterstitialConfigurationService()
        )
    }

    /**
     * The view model gets its own tracking action, separate from the one in
     * ShowInterstitialAction, built with the same space name and properties.
     */
    fun provideInterstitialViewModel(
        mediatedFullscreen: MediatedFullscreen,
        spaceName: String,
        extraProperties: Map<String, Any>?
    ): FullscreenViewModel {
        return InterstitialViewModel(
            mediatedFullscreen = mediatedFullscreen,
            provideInterstitialTrackingAction(
                spaceName,
                extraProperties
            )
        )
    }

    private fun provideInterstitialConfigurationService(): AdConfigurationService {
        return AdManagerInterstitialConfigurationService()
    }

    /**
     * Returns a new mediation service per call, unlike the shared banner dependencies.
     */
    private fun provideMediationService(): MediationService {
        return XAdsMediationService()
    }

    private fun provideInterstitialTrackingAction(
        spaceName: String,
        extraProperties: Map<String, Any>?
    ): TrackEventAction {
        return TrackEventAction(
            XAdsTrackingService(
                spaceName,
                extraProperties,
                INTERSTITIAL
            )
        )
    }

    /**
     * name serves both as the ad name the factory creates banners for and as the tracking space
     * name, whose events are tagged BANNER.
     */
    internal fun provideViewModel(
        name: String,
        extraProperties: Map<String, Any>? = null,
    ): BannerViewModel {
        return BannerViewModel(
            provideLoadBannerViewAction(),
            name,
            provideTrackEventAction(name, extraProperties)
        )
    }


    internal fun provideBannerViewAction(): GetBannerViewAction {
        return GetBannerViewAction()
    }

    /**
     * Uses the same repository, configuration service and factory as the load and preload actions.
     */
    internal fun provideShowBannerViewAction(): ShowBannerAction {
        return ShowBannerAction(defaultBannerViewRepository, adManagerConfigurationService, bannerViewFactory)
    }

    /**
     * Shares its repository, resolver, configuration service and factory with
     * preloadBannerViewAction and provideShowBannerViewAction.
     */
    internal fun loadBannerViewAction(): LoadBannerViewAction {
        return LoadBannerViewAction(
            defaultBannerViewRepository,
            mediationContextResolver,
            adManagerConfigurationService,
            bannerViewFactory
        )
    }

    /**
     * Banner counterpart of provideInterstitialTrackingAction, tagging events BANNER.
     */
    private fun provideTrackEventAction(
        name: String,
        extraProperties: Map<String, Any>? = null
    ): TrackEventAction {
        return TrackEventAction(
            XAdsTrackingService(
                name,
                extraProperties,
                BANNER
            )
        )
    }

    /**
     * Pairs the shared banner configuration service with a new XAdsMediationService on every call.
     * This is the factory that BannerViewModel uses in load.
     */
    private fun provideLoadBannerViewAction(): MediatedBannerViewFactory {
        return MediatedBannerViewFactory(
            adManagerConfigurationService,
            XAdsMediationService()
        )
    }

    /**
     * Takes the same dependencies as loadBannerViewAction, all of them shared instances.
     */
    fun preloadBannerViewAction(): PreloadBannerViewAction {
        return PreloadBannerViewAction(
            defaultBannerViewRepository,
            mediationContextResolver,
            adManagerConfigurationService,
            bannerViewFactory
        )
    }

}
