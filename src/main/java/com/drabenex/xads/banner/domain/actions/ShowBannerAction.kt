/*
 * Shows the banner for a space in a container, reusing a cached view when one exists. A missing
 * configuration falls back to BannerConfiguration.empty, so a view is still created and shown
 * instead of the call ending early. The repository is shared with LoadNewBannerViewAction, so a
 * view cached by either can be picked up by the other for the same key.
 */
package com.drabenex.xads.banner.domain.actions

import android.view.ViewGroup
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import com.drabenex.xads.banner.delivery.BannerView
import com.drabenex.xads.banner.domain.model.BannerConfiguration
import com.drabenex.xads.banner.domain.model.TrackingEvent
import com.drabenex.xads.banner.domain.repositories.BannerKey
import com.drabenex.xads.banner.domain.repositories.BannerViewRepository
import com.drabenex.xads.banner.domain.services.AdConfigurationService
import com.drabenex.xads.banner.domain.services.BannerViewFactory
import com.drabenex.xads.banner.domain.services.ToggleService

class ShowBannerAction(
    private val bannerViewRepository: BannerViewRepository,
    private val adConfigurationService: AdConfigurationService,
    private val bannerViewFactory: BannerViewFactory,
    private val trackEventAction: TrackEventAction,
    private val extraProperties: Map<String, Any>? = null,
    private val xTagsToggleService: ToggleService,
) {
    fun execute(spaceName: String, containerView: ViewGroup, lifeCycleOwner: LifecycleOwner) {
        // Only when the reload toggle is on does a banner already in the container end the call;
        // with the toggle off, the show is tracked and showOn runs again.
        if (xTagsToggleService.isReloadBannerEnabled() && containerView.containsBannerView()) return

        // The show intention is tracked before the configuration lookup, so it is counted even
        // when the space has no configuration.
        trackEventAction.execute(TrackingEvent.IntentionShow())
        val bannerConfiguration = getBannerConfiguration(spaceName)
        getBannerView(containerView, extraProperties, BannerKey(spaceName, bannerConfiguration))
            .showOn(containerView, lifeCycleOwner)
    }

    private fun getBannerConfiguration(spaceName: String): BannerConfiguration =
        adConfigurationService.get(spaceName) ?: BannerConfiguration.empty

    private fun getBannerView(
        containerView: ViewGroup,
        extraProperties: Map<String, Any>?,
        bannerKey: BannerKey,
    ): BannerView =
        bannerViewRepository.get(bannerKey)
            ?: createBannerView(containerView, extraProperties, bannerKey)

    private fun createBannerView(
        containerView: ViewGroup,
        extraProperties: Map<String, Any>?,
        bannerKey: BannerKey,
    ): BannerView =
        bannerViewFactory.create(
            bannerKey.spaceName,
            containerView.context,
            extraProperties
        ).also {
            // The new view is cached under the key before showOn is called on it.
            bannerViewRepository.set(bannerKey, it)
        }

    private fun ViewGroup.containsBannerView(): Boolean =
        children.any { it is BannerView }
}
