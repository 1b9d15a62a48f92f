/*
 * Preloads a space's banner without a container. The view stored in the repository under the
 * space's key is reused; otherwise a new one is built by the factory and stored. load is then
 * called on it. Nothing happens when the space has no banner configuration.
 */
package com.drabenex.xads.sponsored.domain.action

import android.content.Context
import com.drabenex.xads.mediation.domain.context.ContextResolver
import com.drabenex.xads.sponsored.delivery.BannerView
import com.drabenex.xads.sponsored.domain.repository.BannerKey
import com.drabenex.xads.sponsored.domain.repository.BannerViewRepository
import com.drabenex.xads.sponsored.domain.service.AdConfigurationBannerService
import com.drabenex.xads.sponsored.domain.service.BannerViewFactory

class PreloadBannerViewAction(
    private val repositoryBannerView: BannerViewRepository,
    private val contextResolver: ContextResolver,
    private val adConfigurationService: AdConfigurationBannerService,
    private val bannerViewFactory: BannerViewFactory
) {

    fun execute(
        nameSpace: String,
        context: Context,
        extraProperties: Map<String, Any>?
    ) {
        val bannerConfiguration = adConfigurationService[nameSpace]
        if (bannerConfiguration == null) return
        val bannerKey = BannerKey(nameSpace, bannerConfiguration)

        val bannerView: BannerView? = when {
            repositoryBannerView.contains(bannerKey) -> {
                repositoryBannerView[bannerKey]
            }
            else -> {
                // Storing the view before loading it lets a later LoadBannerViewAction or
                // ShowBannerAction with the same key pick it up from the repository.
                createBannerView(nameSpace, context, extraProperties).also {
                    it.save(bannerKey)
                }
            }
        }
        bannerView?.load()
    }

    private fun BannerView.save(bannerKey: BannerKey) {
        repositoryBannerView.set(bannerKey, this)
    }

    private fun createBannerView(
        nameSpace: String,
        context: Context,
        extraProperties: Map<String, Any>?
    ): BannerView {
        // The factory gets the context that the ContextResolver returns for the caller's context.
        return bannerViewFactory.create(
            nameSpace,
            contextResolver.context(context),
            extraProperties
        )
    }
}
