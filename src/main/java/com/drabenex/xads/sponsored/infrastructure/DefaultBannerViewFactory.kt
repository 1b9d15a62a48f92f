/*
 * Creates banner views by resolving the given context through the ContextResolver and asking
 * SponsoredDI for a view model built from the space name and extra properties. The view receives
 * the resolved context, not the one the caller passed in.
 */
package com.drabenex.xads.sponsored.infrastructure

import android.content.Context
import com.drabenex.xads.mediation.domain.context.ContextResolver
import com.drabenex.xads.sponsored.delivery.BannerView
import com.drabenex.xads.sponsored.di.SponsoredDI
import com.drabenex.xads.sponsored.domain.service.BannerViewFactory

class DefaultBannerViewFactory(private val contextResolver: ContextResolver) : BannerViewFactory {
    /**
     * A new BannerView is built on every call.
     */
    override fun create(spaceName: String, context: Context, extraProperties: Map<String, Any>?): BannerView =
        BannerView(
            context = contextResolver.context(context),
            viewModel = SponsoredDI.provideViewModel(name = spaceName, extraProperties = extraProperties)
        )
}
