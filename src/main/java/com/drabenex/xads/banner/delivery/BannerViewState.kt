/*
 * Three banner display states: placeholder shown, mediated banner shown, or a specific mediated
 * banner to attach.
 */
package com.drabenex.xads.banner.delivery

import com.drabenex.xads.mediation.domain.model.MediatedBannerView

sealed class BannerViewState {
    object ShowingPlaceHolder : BannerViewState()
    object ShowingMediatedBanner : BannerViewState()
    data class AttachMediatedBanner(val mediatedBannerView: MediatedBannerView) : BannerViewState()
}
