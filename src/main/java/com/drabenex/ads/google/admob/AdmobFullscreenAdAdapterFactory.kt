/*
 * Picks a fullscreen AdMob adapter by the ad type in the space configuration. Interstitial and
 * rewarded types each get a FullscreenAdAdapter that wraps the matching AdMob network adapter,
 * with a fresh Tracker over the shared tracking service and the current isDebug flag. Every other
 * type is rejected with a RuntimeException, so only those two types may be routed to this factory.
 */
package com.drabenex.ads.google.admob

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenAdAdapter
import com.drabenex.ads.google.admob.fullscreen.AdmobInterstitialAdapter
import com.drabenex.ads.google.admob.fullscreen.AdmobRewardedAdapter

class AdmobFullscreenAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false
) : AdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdAdapter {
        // AdType.create maps the raw type from the configuration. For example, a VIDEO_REWARD
        // space yields a rewarded adapter and a banner type falls into the else branch.
        return when (AdType.create(adConfig.type)) {
            AdType.INTERSTITIAL -> createInterstitialAdapter(adConfig)
            AdType.VIDEO_REWARD -> createRewardedAdapter(adConfig)
            else -> throw RuntimeException("Unsupported ad type")
        }
    }

    /**
     * The two builders differ only in the network adapter class. isDebug is passed positionally
     * and read when the builder runs.
     */
    private fun createRewardedAdapter(adConfig: AdSpaceConfiguration): FullscreenAdAdapter<Unit> {
        return FullscreenAdAdapter(
            isDebug,
            tracker = Tracker(trackingService),
            networkAdapter = AdmobRewardedAdapter(adConfig),
            adConfig = adConfig
        )
    }

    private fun createInterstitialAdapter(adConfig: AdSpaceConfiguration): FullscreenAdAdapter<Unit> {
        return FullscreenAdAdapter(
            isDebug,
            tracker = Tracker(trackingService),
            networkAdapter = AdmobInterstitialAdapter(adConfig),
            adConfig = adConfig
        )
    }
}
