/*
 * Chooses the fullscreen adapter for an ad space from its configured type. Interstitial and
 * video-reward spaces both get a FullscreenAdAdapter built with the debug flag, a fresh Tracker
 * over the injected service and the space configuration. The two differ only in the network
 * adapter passed in. Any other type raises an exception, and the target config and segment
 * properties are not used.
 */
package com.drabenex.xads.xmediator.fullscreen

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.config.domain.AdType.INTERSTITIAL
import com.drabenex.ads.core.config.domain.AdType.VIDEO_REWARD
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenAdAdapter

class XMediatorFullscreenAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false
) : AdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdAdapter {
        // A new Tracker is made on each create call, so adapters never share one.
        val tracker = Tracker(trackingService)
        // AdType.create converts the raw configured type; anything other than INTERSTITIAL or
        // VIDEO_REWARD throws RuntimeException, so only those spaces should be routed to this
        // factory.
        return when (AdType.create(adConfig.type)) {
            INTERSTITIAL -> FullscreenAdAdapter(
                isDebug,
                null,
                tracker,
                XMediatorInterstitialAdapter(),
                adConfig = adConfig
            )
            VIDEO_REWARD -> FullscreenAdAdapter(
                isDebug,
                null,
                tracker,
                XMediatorRewardedAdapter(),
                adConfig = adConfig
            )
            else -> throw RuntimeException("Unsupported ad type")
        }
    }

}
