/*
 * Returns the banner view hosted by a container. It reuses the first BannerView child when one
 * exists; otherwise it builds a new BannerView around the view model from SponsoredDI and shows it
 * on the container with the given lifecycle owner.
 */
package com.drabenex.xads.sponsored.domain.action

import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import com.drabenex.xads.sponsored.delivery.BannerView
import com.drabenex.xads.sponsored.di.SponsoredDI

class GetBannerViewAction {

    /**
     * When the container already has a BannerView child, name and extraProperties are ignored and
     * that view is returned as is, without calling showOn again.
     */
    fun execute(
        name: String,
        containerView: ViewGroup,
        lifeCycleOwner: LifecycleOwner,
        extraProperties: Map<String, Any>? = null
    ): BannerView =
        getBannerView(containerView) ?: addAndReturnBanner(
            containerView,
            name,
            lifeCycleOwner,
            extraProperties
        )

    private fun addAndReturnBanner(
        containerView: ViewGroup,
        name: String,
        lifeCycleOwner: LifecycleOwner,
        extraProperties: Map<String, Any>? = null
    ): BannerView =
        BannerView(containerView.context, SponsoredDI.provideViewModel(name, extraProperties))
            .also { it.showOn(containerView, lifeCycleOwner) }

    private fun getBannerView(containerView: ViewGroup) =
        containerView.children.firstOrNull { it is BannerView } as BannerView?
}
