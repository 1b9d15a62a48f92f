/*
 * Shows a space's banner in a container. It reuses the view stored in the repository under the
 * space's key, or creates and stores a new one, and then calls showOn with the lifecycle owner. A
 * container that already holds a BannerView is left untouched.
 */
package com.drabenex.xads.sponsored.domain.action

import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import com.drabenex.xads.sponsored.delivery.BannerView
import com.drabenex.xads.sponsored.domain.model.BannerConfiguration
import com.drabenex.xads.sponsored.domain.repository.BannerKey
import com.drabenex.xads.sponsored.domain.repository.BannerViewRepository
import com.drabenex.xads.sponsored.domain.service.AdConfigurationBannerService
import com.drabenex.xads.sponsored.domain.service.BannerViewFactory

class ShowBannerAction(
    private val bannerViewRepository: BannerViewRepository,
    private val adConfigurationService: AdConfigurationBannerService,
    private val bannerViewFactory: BannerViewFactory
) {

    fun execute(
        spaceName: String,
        containerView: ViewGroup,
        lifeCycleOwner: LifecycleOwner,
        extraProperties: Map<String, Any>?
    ) {
        // An existing BannerView child ends the call before the configuration lookup, creation or
        // showOn.
        if (containerView.containsBannerView()) return

        val bannerConfiguration = getBannerConfiguration(spaceName)
        val bannerKey = BannerKey(spaceName, bannerConfiguration)
        getBannerView(containerView, bannerKey, extraProperties)
            .showOn(containerView, lifeCycleOwner)
    }

    /**
     * Unlike the load and preload actions, a missing configuration does not stop the call; the key
     * is built with BannerConfiguration.empty instead.
     */
    private fun getBannerConfiguration(spaceName: String): BannerConfiguration =
        adConfigurationService[spaceName] ?: BannerConfiguration.empty

    private fun getBannerView(
        containerView: ViewGroup,
        bannerKey: BannerKey,
        extraProperties: Map<String, Any>?
    ): BannerView = bannerViewRepository[bannerKey]
        ?: createBannerView(containerView, bannerKey, extraProperties)

    private fun createBannerView(
        containerView: ViewGroup,
        bannerKey: BannerKey,
        extraProperties: Map<String, Any>?
    ): BannerView {
        val spaceName = bannerKey.spaceName
        // The container's own context goes straight to the factory, without passing through a
        // ContextResolver.
        val context = containerView.context
        return bannerViewFactory.create(spaceName, context, extraProperties)
            .also { bannerView ->
                bannerViewRepository.set(bannerKey, bannerView)
            }
    }

    private fun ViewGroup.containsBannerView() =
        this.children.any { it is BannerView }
}
