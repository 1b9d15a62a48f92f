/*
 * Registers under the name "test" and hands out test ad objects: banners built from a test layout,
 * and interstitial and rewarded ads that open TestActivity. Only the banner uses the ad unit
 * string, placing it in its event properties. Prebid keys are ignored, and survey requests get a
 * DummyMediatedFullscreen.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.test

import android.content.Context
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.mediation.domain.model.Mediator
import com.drabenex.xads.mediation.infrastructure.mediators.DummyMediatedFullscreen

public class TestMediator : Mediator {

    override fun loadBannerView(
        adUnit: String,
        bannerEventListener: BannerEventListener,
        context: Context,
        prebidKeys: Map<String, String>
    ): MediatedBannerView = TestMediatedBannerView(context, adUnit, bannerEventListener)

    override val name: String
        get() = Name

    override fun loadRewarded(adUnit: String, context: Context): MediatedFullscreen {
        return TestMediatedRewardedVideo(context)
    }

    override fun loadInterstitial(adUnit: String, context: Context): MediatedFullscreen {
        return TestMediatedInterstitial(context)
    }

    override fun loadSurvey(adUnit: String, context: Context): MediatedFullscreen {
        return DummyMediatedFullscreen()
    }

    companion object {

        /**
         * The banner also sends this value as the mediator entry in its event properties, so
         * renaming it changes what banner listeners receive.
         */
        const val Name = "test"
    }
}
