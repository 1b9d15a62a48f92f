/*
 * Delegates mediated banner creation straight to MediationAPI. It passes the adUnit, listener,
 * mediator name, prebid keys and context unchanged and returns MediationAPI's result, which may be
 * null.
 */
package com.drabenex.xads.banner.infrastructure

import android.content.Context

import com.drabenex.xads.banner.domain.services.MediatorService
import com.drabenex.xads.mediation.MediationAPI
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView

class XAdsMediatorService : MediatorService {
    override fun getMediatedBannerView(
        adUnit: String,
        bannerEventListener: BannerEventListener,
        mediator: String,
        prebidKeys: Map<String, String>,
        context: Context): MediatedBannerView? =
        MediationAPI.getMediatedBannerView(adUnit, bannerEventListener, mediator, prebidKeys, context)
}
