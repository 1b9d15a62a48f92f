/*
 * Static entry point for banners: each call fetches an action from the di package and passes its
 * arguments straight through, so the behavior lives in those actions. Only get hands a BannerView
 * back to the caller; load and show return nothing.
 */
package com.drabenex.xads.banner

import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import com.drabenex.xads.banner.delivery.BannerView
import com.drabenex.xads.banner.di.loadNewBannerViewAction
import com.drabenex.xads.banner.di.provideBannerViewAction
import com.drabenex.xads.banner.di.provideShowBannerViewAction

object BannerAPI {
    fun get(
        name: String,
        containerView: ViewGroup,
        lifeCycleOwner: LifecycleOwner,
        extraProperties: Map<String, Any>? = null
    ): BannerView =
        provideBannerViewAction().execute(
            name = name,
            containerView = containerView,
            lifeCycleOwner = lifeCycleOwner,
            extraProperties = extraProperties
        )

    fun load(name: String, containerView: ViewGroup, extraProperties: Map<String, Any>?) {
        loadNewBannerViewAction().execute(name, containerView, extraProperties)
    }

    fun show(
        name: String,
        containerView: ViewGroup,
        lifeCycleOwner: LifecycleOwner,
        extraProperties: Map<String, Any>? = null
    ) {
        // The show action is built for each call from name and extraProperties, then executed with
        // name again plus the container and lifecycle owner.
        provideShowBannerViewAction(name, extraProperties)
            .execute(name, containerView, lifeCycleOwner)
    }

    fun init() {}
}
