/*
 * Builds the fullscreen actions by hand. Each action is wired to the preloader's PreloadService or
 * AdRepository and to a TrackEventAction that wraps an XAdsTrackingService tagged with the space
 * name and an ad type string. Nothing is cached: every provide call constructs new action and
 * tracking objects, so the space and extra properties are fixed for the life of that one call.
 */
package com.drabenex.xads.fullscreen.di

import com.drabenex.xads.fullscreen.domain.action.IsFullscreenReadyAction
import com.drabenex.xads.fullscreen.domain.action.ShowInterstitialAction
import com.drabenex.xads.fullscreen.domain.action.ShowRewardedAction
import com.drabenex.xads.fullscreen.domain.action.ShowSurveyAction
import com.drabenex.xads.fullscreen.domain.action.TrackEventAction
import com.drabenex.xads.fullscreen.infrastructure.XAdsTrackingService
import com.drabenex.xads.preloader.PreloaderAPI
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.services.PreloadService

internal object FullscreenDI {

    /**
     * Ad type labels passed to XAdsTrackingService; the show path and the readiness path of one
     * format use the same label.
     */
    private const val REWARDED: String = "rewarded"
    private const val INTERSTITIAL: String = "interstitial"
    private const val SURVEY: String = "survey"

    private const val OFFERWALL: String = "offerwall"

    fun providedRewardedAction(spaceName: String, extraProperties: Map<String, Any>?) = ShowRewardedAction(
        providePreloadService(),
        provideRewardedTrackingAction(spaceName, extraProperties)
    )

    fun provideShowInterstitialAction(spaceName: String, extraProperties: Map<String, Any>?) = ShowInterstitialAction(
        providePreloadService(),
        provideInterstitialTrackingAction(spaceName,extraProperties)
    )

    fun providedSurveyAction(spaceName: String, extraProperties: Map<String, Any>?) = ShowSurveyAction(
        providePreloadService(),
        provideSurveyTrackingAction(spaceName, extraProperties)
    )

    /**
     * Readiness tracking always gets an empty extra-property map, because the public readiness
     * calls accept no properties.
     */
    fun provideIsRewardedReadyAction(spaceName: String) = provideIsFullscreenReadyAction(
        AdType.Rewarded,
        provideRewardedTrackingAction(spaceName, mapOf())
    )

    fun provideIsInterstitialReadyAction(spaceName: String) = provideIsFullscreenReadyAction(
        AdType.Interstitial,
        provideInterstitialTrackingAction(spaceName, mapOf())
    )

    private fun provideIsFullscreenReadyAction(adType: AdType, action: TrackEventAction) = IsFullscreenReadyAction(
        adType,
        PreloaderAPI.getRepository(),
        action
    )

    /**
     * The parameter named mapOf is only the extra properties map, forwarded unchanged, and it may
     * be null.
     */
    private fun provideRewardedTrackingAction(spaceName: String, mapOf: Map<String, Any>?) = TrackEventAction(
        XAdsTrackingService(
            space = spaceName,
            adType = REWARDED,
            extraProperties = mapOf
        )
    )

    private fun provideInterstitialTrackingAction(spaceName: String, extraProperties: Map<String, Any>?) = TrackEventAction(
        XAdsTrackingService(
            space = spaceName,
            adType = INTERSTITIAL,
            extraProperties = extraProperties
        )
    )

    private fun provideSurveyTrackingAction(spaceName: String, extraProperties: Map<String, Any>?) = TrackEventAction(
        XAdsTrackingService(
            space = spaceName,
            adType = SURVEY,
            extraProperties = extraProperties
        )
    )

    /**
     * Fetched again from PreloaderAPI on each call; whether it returns one shared instance is
     * decided there.
     */
    private fun providePreloadService(): PreloadService = PreloaderAPI.getPreloadService()
}
