/*
 * Contract for getting mediated ads: an interstitial wrapped as a FullscreenViewModel for a space,
 * or a raw MediatedBannerView wired to a banner event listener and prebid keys. Both results are
 * nullable, and interstitials need an Activity while banners take any Context.
 */
package com.drabenex.xads.sponsored.domain.service

import android.app.Activity
import android.content.Context
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.sponsored.domain.model.FullscreenViewModel

interface MediationService {

    fun getInterstitial(
        adUnit: String,
        mediator: String,
        activity: Activity,
        spaceName: String,
        extraProperties: Map<String, Any>? = null
    ): FullscreenViewModel?

    fun getMediatedBannerView(
        adUnit: String,
        bannerEventListener: BannerEventListener,
        mediator: String,
        prebidKeys: Map<String, String>,
        context: Context
    ): MediatedBannerView?
}
