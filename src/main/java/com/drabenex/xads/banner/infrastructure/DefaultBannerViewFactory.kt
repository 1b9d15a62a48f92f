/*
 * Builds a new BannerView for a space on each call. The caller's Context first goes through the
 * ContextResolver, and the resolved context is paired with a view model from provideViewModel,
 * built from the space name and the optional extra properties.
 */
package com.drabenex.xads.banner.infrastructure

import android.content.Context

import com.drabenex.xads.banner.delivery.BannerView
import com.drabenex.xads.banner.di.provideViewModel
import com.drabenex.xads.banner.domain.services.BannerViewFactory
import com.drabenex.xads.mediation.domain.context.ContextResolver

/**
 * Factory to get [BannerView] instances for each space.
 */
internal class DefaultBannerViewFactory(
    private val contextResolver: ContextResolver
) : BannerViewFactory {

    override fun create(spaceName: String, context: Context, extraProperties: Map<String, Any>?): BannerView {
        val bannerContext = contextResolver.context(context)
        return BannerView(bannerContext, provideViewModel(spaceName, extraProperties))
    }
}
