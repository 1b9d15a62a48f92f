/*
 * Builds XMediator-backed ads for the mediation layer and passes the shared lifecycle service into
 * each of them; the toggle service goes only to the fullscreen formats. Banner, rewarded and
 * interstitial creation require an Activity and throw otherwise. Surveys are not served by this
 * mediator and get a placeholder instead. The rewarded object returned here does not load anything
 * until its load method is called.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.xmediator

import android.app.Activity
import android.content.Context
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.model.Mediator
import com.drabenex.xads.mediation.domain.service.LifecycleService
import com.drabenex.xads.mediation.domain.service.ToggleService
import com.drabenex.xads.mediation.infrastructure.mediators.DummyMediatedFullscreen

class XMediatorMediator(
    private val lifecycleService: LifecycleService,
    private val toggleService: ToggleService
) : Mediator {

    override fun loadBannerView(
        adUnit: String,
        bannerEventListener: BannerEventListener,
        context: Context,
        prebidKeys: Map<String, String>
    ): MediatedBannerView {
        // check throws IllegalStateException with this message for a non-Activity context, such as
        // an application context. Once the check passes, the smart cast lets context be passed on
        // as an Activity.
        check(context is Activity) {
            "An activity is needed to create a banner view."
        }

        // The banner receives the lifecycle service but not the toggle service.
        return XMediatorMediatedBannerView(context, adUnit, bannerEventListener, lifecycleService = lifecycleService)
    }

    /**
     * Creating the ad starts no network work; the caller must call load on the returned object.
     */
    override fun loadRewarded(adUnit: String, context: Context): MediatedFullscreen {
        check(context is Activity) {
            "An activity is needed to create a rewarded."
        }

        return XMediatorMediatedRewardedVideo(
            adUnit,
            context,
            lifecycleService = lifecycleService,
            toggleService = toggleService
        )
    }

    override fun loadInterstitial(adUnit: String, context: Context): MediatedFullscreen {
        check(context is Activity) {
            "An activity is needed to create an interstitial."
        }

        return XMediatorMediatedInterstitial(
            adUnit,
            context,
            lifecycleService = lifecycleService,
            toggleService = toggleService
        )
    }

    /**
     * Returns a DummyMediatedFullscreen for any arguments, without the Activity check.
     */
    override fun loadSurvey(adUnit: String, context: Context): MediatedFullscreen =
        DummyMediatedFullscreen()


    /**
     * Exposes the constant, so every instance reports the same name.
     */
    override val name get() = Name

    companion object {
        const val Name = "xmediator"
    }
}
