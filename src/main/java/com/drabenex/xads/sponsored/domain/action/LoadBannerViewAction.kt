/*
 * Loads the banner for a space by taking a BannerView from the container, the repository or the
 * factory, storing it in the repository under the space's key, and then calling load on it.
 * Nothing happens when the space has no banner configuration. A newly created view is only stored
 * and loaded here; it is not added to the container.
 */
package com.drabenex.xads.sponsored.domain.action

import android.view.ViewGroup
import androidx.core.view.children
import com.drabenex.xads.mediation.domain.context.ContextResolver
import com.drabenex.xads.sponsored.delivery.BannerView
import com.drabenex.xads.sponsored.domain.model.BannerConfiguration
import com.drabenex.xads.sponsored.domain.repository.BannerKey
import com.drabenex.xads.sponsored.domain.repository.BannerViewRepository
import com.drabenex.xads.sponsored.domain.service.AdConfigurationBannerService
import com.drabenex.xads.sponsored.domain.service.BannerViewFactory

class LoadBannerViewAction(
    private val repositoryBannerView: BannerViewRepository,
    private val contextResolver: ContextResolver,
    private val adConfigurationService: AdConfigurationBannerService,
    private val bannerViewFactory: BannerViewFactory
) {

    fun execute(
        nameSpace: String,
        viewContainer: ViewGroup,
        extraProperties: Map<String, Any>?
    ) {
        val bannerConfiguration: BannerConfiguration? = adConfigurationService[nameSpace]
        if (bannerConfiguration == null) return
        val bannerKey = BannerKey(nameSpace, bannerConfiguration)

        // The order of the branches matters. A BannerView already in the container wins and
        // overwrites any repository entry for this key. A missing key triggers creation, and only
        // otherwise is the stored view reused.
        val bannerView: BannerView? = when {
            viewContainer.containsBannerView() -> {
                viewContainer.getBannerView()?.also {
                    it.save(bannerKey)
                }
            }
            !repositoryBannerView.contains(bannerKey) -> {
                createBannerView(nameSpace, viewContainer, extraProperties).also {
                    it.save(bannerKey)
                }
            }
            else -> {
                repositoryBannerView[bannerKey]
            }
        }
        // load runs on whichever view was chosen, including one reused unchanged from the
        // repository.
        bannerView?.load()
    }

    private fun BannerView.save(bannerKey: BannerKey) {
        repositoryBannerView.set(bannerKey, this)
    }

    private fun createBannerView(
        nameSpace: String,
        viewContainer: ViewGroup,
        extraProperties: Map<String, Any>?
    ): BannerView {
        // The factory receives the context that the ContextResolver returns for the container's
        // context, not the container's context itself.
        return bannerViewFactory.create(
            nameSpace,
            contextResolver.context(viewContainer.context),
            extraProperties
        )
    }

    private fun ViewGroup.getBannerView() =
        this.children.firstOrNull { it is BannerView } as BannerView?

    private fun ViewGroup.containsBannerView() =
        this.children.any { it is BannerView }
}
