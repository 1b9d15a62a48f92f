/*
 * Returns the banner view already inside a container, or creates one with a fresh view model and
 * shows it there. Reuse is decided only by scanning the container's direct children.
 */
package com.drabenex.xads.banner.domain.actions

import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import com.drabenex.xads.banner.delivery.BannerView
import com.drabenex.xads.banner.di.provideViewModel

class GetBannerViewAction {

    fun execute(
        name: String,
        containerView: ViewGroup,
        lifeCycleOwner: LifecycleOwner,
        extraProperties: Map<String, Any>? = null
    ): BannerView {
        return containerView.getBannerView() ?: addAndReturnBanner(
            containerView = containerView,
            name = name,
            lifeCycleOwner = lifeCycleOwner,
            extraProperties = extraProperties,
        )
    }

    private fun addAndReturnBanner(
        containerView: ViewGroup,
        name: String,
        lifeCycleOwner: LifecycleOwner,
        extraProperties: Map<String, Any>? = null
    ): BannerView {
        val context = containerView.context
        val model = provideViewModel(name, extraProperties)
        // showOn is called with the container and lifecycle owner before the new view is returned
        // to the caller.
        return BannerView(context, model).apply {
            showOn(containerView, lifeCycleOwner)
        }
    }

    /**
     * Takes the first direct child that is a BannerView; null when the container has none.
     */
    private fun ViewGroup.getBannerView(): BannerView? =
        this.children.find { it is BannerView } as? BannerView?
}
