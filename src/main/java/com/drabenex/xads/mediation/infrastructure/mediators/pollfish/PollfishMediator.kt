/*
 * Mediator that supports only Pollfish surveys. init does nothing, and the banner, rewarded and
 * interstitial loaders return dummies. loadSurvey builds a PollfishMediatedView in non-offerwall
 * mode, sharing lifecycleService and passing debug through as the view's isDebug flag.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.pollfish

import android.app.Activity
import android.content.Context
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.model.Mediator
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.infrastructure.mediators.DummyMediatedBanner
import com.drabenex.xads.mediation.infrastructure.mediators.DummyMediatedFullscreen

internal class PollfishMediator(
    private val lifecycleService: LifecycleService,
    private val debug: Boolean = false) : Mediator {

    companion object {
        const val Name = "pollfish"
    }

    override suspend fun init() {
        // no-op
    }

    override fun loadBannerView(
        adUnit: String,
        bannerEventListener: BannerEventListener,
        context: Context,
        prebidKeys: Map<String, String>
    ): MediatedBannerView = DummyMediatedBanner()

    override fun loadRewarded(adUnit: String, context: Context): MediatedFullscreen = DummyMediatedFullscreen()

    override fun loadInterstitial(adUnit: String, context: Context): MediatedFullscreen = DummyMediatedFullscreen()

    /**
     * The context must be an Activity, otherwise error throws an IllegalStateException. With the
     * default debug=false, Pollfish runs in release mode.
     */
    override fun loadSurvey(adUnit: String, context: Context): MediatedFullscreen {
        return (context as? Activity)?.let {
            PollfishMediatedView(adUnit, false, it, debug, lifecycleService = lifecycleService)
        } ?: error("An activity is needed to create a Survey.")
    }

    override val name: String get() = Name
}
