/*
 * Adapts MediationAPI to the MediationService contract. For an interstitial, MediationAPI is asked
 * first, and only a non-null mediated fullscreen goes on to SponsoredDI, which builds the view
 * model for the space and extra properties. Banner requests pass straight through with their
 * arguments unchanged. The class holds no state.
 */
package com.drabenex.xads.sponsored.infrastructure

import android.app.Activity
import android.content.Context
import com.drabenex.xads.mediation.MediationAPI
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.sponsored.di.SponsoredDI
import com.drabenex.xads.sponsored.domain.model.FullscreenViewModel
import com.drabenex.xads.sponsored.domain.service.MediationService

class XAdsMediationService() : MediationService {
    override fun getInterstitial(
        adUnit: String,
        mediator: String,
        activity: Activity,
        spaceName: String,
        extraProperties: Map<String, Any>?
    ): FullscreenViewModel? {
        // A null here means mediation gave no interstitial, and the method returns null without
        // calling SponsoredDI.
        val mediatedFullscreen = MediationAPI.getInterstitial(adUnit, mediator, activity)
        return mediatedFullscreen?.let {
            toDomainInterstitial(mediatedFullscreen, spaceName, extraProperties)
        }
    }

    /**
     * The banner result is returned just as MediationAPI gives it, with no SponsoredDI step or
     * domain wrapping.
     */
    override fun getMediatedBannerView(
        adUnit: String,
        bannerEventListener: BannerEventListener,
        mediator: String,
        prebidKeys: Map<String, String>,
        context: Context
    ): MediatedBannerView? =
        MediationAPI.getMediatedBannerView(adUnit, bannerEventListener, mediator, prebidKeys, context)

    private fun toDomainInterstitial(
        mediatedFullscreen: MediatedFullscreen,
        spaceName: String,
        extraProperties: Map<String, Any>?
    ): FullscreenViewModel? =
        SponsoredDI.provideInterstitialViewModel(
            mediatedFullscreen = mediatedFullscreen,
            spaceName = spaceName,
            extraProperties = extraProperties
        )
}
