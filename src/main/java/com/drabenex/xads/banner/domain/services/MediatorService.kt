package com.drabenex.xads.banner.domain.services

import android.content.Context

import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView

/**
 * Supplies the mediated view that a banner wraps.
 */
interface MediatorService {
    /**
     * Creates a new [MediatedBannerView] for an ad unit
     * @param adUnit AdUnit for MediatedBannerView
     * @param prebidKeys Prebids for MediatedBannerView
     * @param context Base context for the view
     * @return [MediatedBannerView], or null when no configured mediator has that name
     */
    fun getMediatedBannerView(
        adUnit: String,
        bannerEventListener: BannerEventListener,
        mediator: String,
        prebidKeys: Map<String, String>,
        context: Context
    ): MediatedBannerView?
}
