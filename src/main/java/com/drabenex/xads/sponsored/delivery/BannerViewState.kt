/*
 * States of a banner slot, in order: placeholder, mediated view handed over for attaching, then
 * mediated banner showing.
 */
package com.drabenex.xads.sponsored.delivery

import com.drabenex.xads.mediation.domain.model.MediatedBannerView

sealed class BannerViewState {

    object ShowingPlaceHolder : BannerViewState()
    data class AttachMediatedBanner(val mediatedBannerView: MediatedBannerView) : BannerViewState()
    object ShowingMediatedBanner : BannerViewState()
}
