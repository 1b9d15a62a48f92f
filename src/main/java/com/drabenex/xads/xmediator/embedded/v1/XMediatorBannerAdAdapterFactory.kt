/*
 * Builds the embedded banner adapter for one ad space. It takes the host activity from the target
 * config and creates an XMediatorBannerAdapter with the factory's debug flag and the space
 * configuration. It then wraps that adapter in an EmbeddedAdAdapter that gets the banner's view, a
 * Tracker over the injected tracking service and a loader around the same network object.
 */
package com.drabenex.xads.xmediator.embedded.v1

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.activity
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.EmbeddedAdAdapterLoader
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory

class XMediatorBannerAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false,
) : EmbeddedAdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties,
    ): IEmbeddedAdapter = targetConfig.activity.let { context ->
        val network = XMediatorBannerAdapter(context, isDebug, adConfig)
        // The view and the loader come from one network instance, so loads requested through the
        // wrapper act on the banner whose view was handed out; useXAdsImpression is passed as
        // false.
        EmbeddedAdAdapter(
            network.view,
            Tracker(trackingService),
            EmbeddedAdAdapterLoader(network),
            useXAdsImpression = false,
        )
    }
}
