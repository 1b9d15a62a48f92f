/*
 * Acts as the "dfp" mediator, a factory that builds one mediated object per ad unit and request.
 * Every object it creates shares the lifecycle service passed in here. Banners also get a toggle
 * value read when each one is created. Survey requests get a DummyMediatedFullscreen instead of an
 * Ad Manager object.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.dfp

import android.content.Context
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.model.Mediator
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.domain.service.ToggleService
import com.drabenex.xads.mediation.infrastructure.mediators.DummyMediatedFullscreen

class DfpMediator(
    private val togglesService: ToggleService,
    private val lifecycleService: LifecycleService
) : Mediator {

    /**
     * Shares one constant with dfpProperties, so the "mediator" key in event maps matches this
     * name.
     */
    override val name = Name

    override fun loadBannerView(
        adUnit: String,
        bannerEventListener: BannerEventListener,
        context: Context,
        prebidKeys: Map<String, String>
    ): MediatedBannerView = DfpMediatedBannerView(
        context = context,
        adUnit = adUnit,
        bannerEventListener = bannerEventListener,
        removeBannerViewOnDestroy = togglesService.removeViewOnDestroyEnabled(),
        lifecycleService = lifecycleService
    )

    /**
     * The default MainScope and GAMParser are used, so each rewarded object gets its own scope and
     * parser.
     */
    override fun loadRewarded(adUnit: String, context: Context): MediatedFullscreen =
        DfpMediatedRewardedVideo(adUnit = adUnit, context = context, lifecycleService = lifecycleService)

    override fun loadInterstitial(adUnit: String, context: Context): MediatedFullscreen =
        DfpMediatedInterstitial(adUnit = adUnit, context = context, lifecycleService = lifecycleService)

    override fun loadSurvey(adUnit: String, context: Context): MediatedFullscreen = DummyMediatedFullscreen()

    companion object {
        const val Name = "dfp"
    }

}

/**
 * The base of each property map in this package. Maps added after it with + can override
 * "mediator" or "adunit_id" if they hold the same keys.
 */
internal fun dfpProperties(adUnit: String): Map<String, Any> = mapOf(
    "mediator" to DfpMediator.Name,
    "adunit_id" to adUnit
)
