/*
 * Routes ad requests to the mediator named in a MediationConfiguration, found through the
 * MediatorsRepository. init() sets up Toggles before initialising each mediator the repository
 * lists, in list order, and suspends the caller while it runs. Each getter looks the mediator up
 * by name and delegates loading with the configuration's ad unit. An unknown mediator name yields
 * null rather than an error.
 */
package com.drabenex.xads.mediation.domain.service

import android.content.Context
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.model.MediationConfiguration
import com.drabenex.xads.mediation.domain.repository.MediatorsRepository
import com.drabenex.xads.mediation.infrastructure.mediators.xmediator.Toggles

class MediationService(
    private val mediatorsRepository: MediatorsRepository
) {

    suspend fun init() {
        Toggles.initToggles()
        mediatorsRepository.all().forEach { it.init() }
    }

    /**
     * Only the banner path passes the event listener and the configuration's prebid keys through
     * to the mediator.
     */
    fun getMediatedBannerView(
        configuration: MediationConfiguration,
        bannerEventListener: BannerEventListener,
        context: Context
    ): MediatedBannerView? = mediatorsRepository.find(configuration.mediator)?.loadBannerView(
        configuration.adUnit,
        bannerEventListener,
        context,
        configuration.prebidKeys
    )

    fun getMediatedRewarded(configuration: MediationConfiguration, context: Context): MediatedFullscreen? =
        mediatorsRepository.find(configuration.mediator)?.loadRewarded(configuration.adUnit, context)

    fun getMediatedInterstitial(configuration: MediationConfiguration, context: Context): MediatedFullscreen? =
        mediatorsRepository.find(configuration.mediator)?.loadInterstitial(configuration.adUnit, context)

    fun getMediatedSurvey(configuration: MediationConfiguration, context: Context): MediatedFullscreen? =
        mediatorsRepository.find(configuration.mediator)?.loadSurvey(configuration.adUnit, context)
}
