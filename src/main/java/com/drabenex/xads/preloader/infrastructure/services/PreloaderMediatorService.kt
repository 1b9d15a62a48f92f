/*
 * Turns a preload configuration into a loadable ad by asking the mediation API for a fullscreen ad
 * of the configured type. The ad type picks one of three MediationAPI getters, each called with
 * the configuration's ad unit and mediator and the stored Android context. A non-null result is
 * wrapped in a FullscreenAd that shares this service's tracking action. Null comes back both when
 * the type has no branch here and when the mediation API returns none, and callers cannot tell
 * these two cases apart.
 */
package com.drabenex.xads.preloader.infrastructure.services

import android.content.Context
import com.drabenex.xads.mediation.MediationAPI
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.preloader.domain.action.TrackEventAction
import com.drabenex.xads.preloader.domain.model.AdType
import com.drabenex.xads.preloader.domain.model.PreloadConfiguration
import com.drabenex.xads.preloader.domain.services.Ad
import com.drabenex.xads.preloader.domain.services.MediatorService

class PreloaderMediatorService(private val context: Context, private val trackEvent: TrackEventAction) :
    MediatorService {

    /**
     * The else branch covers any AdType other than rewarded, interstitial and survey, so those
     * types yield null rather than failing.
     */
    override fun getMediatedAd(configuration: PreloadConfiguration): Ad? =
        when (configuration.adType) {
            AdType.Rewarded -> getRewarded(configuration, trackEvent)
            AdType.Interstitial -> getInterstitial(configuration, trackEvent)
            AdType.Survey -> getSurvey(configuration, trackEvent)
            else -> null
        }

    /**
     * All three builders produce the same FullscreenAd wrapper and differ only in the MediationAPI
     * getter, so rewarded, interstitial and survey ads behave identically once created.
     */
    private fun getRewarded(configuration: PreloadConfiguration, trackEvent: TrackEventAction) =
        getMediatedRewarded(configuration)?.let {
            FullscreenAd(
                mediatedFullscreen = it,
                config = configuration,
                trackEvent = trackEvent
            )
        }

    private fun getInterstitial(configuration: PreloadConfiguration, trackEvent: TrackEventAction) =
        getMediatedInterstitial(configuration)?.let {
            FullscreenAd(
                mediatedFullscreen = it,
                config = configuration,
                trackEvent = trackEvent
            )
        }

    private fun getSurvey(configuration: PreloadConfiguration, trackEvent: TrackEventAction) =
        getMediatedSurvey(configuration)?.let {
            FullscreenAd(
                mediatedFullscreen = it,
                config = configuration,
                trackEvent = trackEvent
            )
        }

    /**
     * Every request reuses the context captured when this service was constructed.
     */
    private fun getMediatedRewarded(configuration: PreloadConfiguration): MediatedFullscreen? =
        MediationAPI.getRewarded(configuration.adUnit, configuration.mediator, context)

    private fun getMediatedInterstitial(configuration: PreloadConfiguration): MediatedFullscreen? =
        MediationAPI.getInterstitial(configuration.adUnit, configuration.mediator, context)

    private fun getMediatedSurvey(configuration: PreloadConfiguration): MediatedFullscreen? =
        MediationAPI.getSurvey(configuration.adUnit, configuration.mediator, context)

}
