/*
 * Finds or creates the banner view for a space and triggers a load on it. A banner already in the
 * container wins and is stored in the repository under the space's key. Otherwise a cached view
 * for that key is reused, and only if none exists is a new one built through the factory and
 * cached.
 */
package com.drabenex.xads.banner.domain.actions

import android.view.ViewGroup
import androidx.core.view.children
import com.drabenex.xads.banner.delivery.BannerView
import com.drabenex.xads.banner.domain.repositories.BannerKey
import com.drabenex.xads.banner.domain.repositories.BannerViewRepository
import com.drabenex.xads.banner.domain.services.AdConfigurationService
import com.drabenex.xads.banner.domain.services.BannerViewFactory
import com.drabenex.xads.mediation.domain.context.ContextResolver

class LoadNewBannerViewAction(
    private val repositoryBannerView: BannerViewRepository,
    private val contextResolver: ContextResolver,
    private val adConfigurationService: AdConfigurationService,
    private val bannerViewFactory: BannerViewFactory
) {
    fun execute(nameSpace: String, viewContainer: ViewGroup, extraProperties: Map<String, Any>? = null) {
        // Without a configuration for the space nothing is created, cached or loaded.
        val bannerConfiguration = adConfigurationService.get(nameSpace) ?: return
        val bannerKey = BannerKey(nameSpace, bannerConfiguration)

        val bannerView = if (viewContainer.containsBannerView()) {
            // The container's view is saved under this key, so later repository lookups for the
            // space can find the view that is in the container.
            getBannerView(viewContainer)?.apply { save(this, bannerKey) }
        } else if (!repositoryBannerView.contains(bannerKey)) {
            // Here the container only supplies the context; this method does not add the new view
            // to viewContainer.
            createBannerView(nameSpace, viewContainer, extraProperties).apply { save(this, bannerKey) }
        } else {
            repositoryBannerView.get(bannerKey)
        }

        // When no view was found, for example the repository returns null, nothing is loaded;
        // otherwise the space name is set before load is called.
        bannerView?.apply {
            updateSpaceName(nameSpace)
            load()
        }
    }

    private fun save(bannerView: BannerView, bannerKey: BannerKey) {
        repositoryBannerView.set(bannerKey, bannerView)
    }

    private fun createBannerView(
        nameSpace: String,
        viewContainer: ViewGroup,
        extraProperties: Map<String, Any>?
    ): BannerView {
        // The container's context passes through the context resolver before reaching the factory,
        // whereas ShowBannerAction hands the container's context straight to the factory.
        return bannerViewFactory.create(
            spaceName = nameSpace,
            context = contextResolver.context(viewContainer.context),
            extraProperties = extraProperties
        )
    }

    private fun ViewGroup.containsBannerView(): Boolean =
        children.any { it is BannerView }

    private fun getBannerView(containerView: ViewGroup): BannerView? =
        containerView.children.find { it is BannerView } as? BannerView
}
