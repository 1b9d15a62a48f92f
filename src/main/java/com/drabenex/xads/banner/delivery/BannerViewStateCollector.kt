/*
 * Turns each BannerViewState the view model publishes into the matching BannerView call, so the
 * view model never touches views.
 */
package com.drabenex.xads.banner.delivery

import kotlinx.coroutines.flow.FlowCollector

internal class BannerViewStateCollector(
    private val bannerView: BannerView
) : FlowCollector<BannerViewState> {

    /**
     * ShowingPlaceHolder is matched by equality, the other two states by type.
     */
    override suspend fun emit(value: BannerViewState) {
        when {
            value == BannerViewState.ShowingPlaceHolder -> bannerView.showPlaceholder()
            value is BannerViewState.AttachMediatedBanner -> bannerView.attachMediatedBannerView(value.mediatedBannerView)
            value is BannerViewState.ShowingMediatedBanner -> bannerView.switchShowingView()
        }
    }
}
