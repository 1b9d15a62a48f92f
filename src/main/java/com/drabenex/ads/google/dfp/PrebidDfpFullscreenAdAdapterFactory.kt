/*
 * Creates fullscreen ad adapters for DFP-served ad spaces, choosing the adapter kind from the
 * space's configured type. Interstitial and rewarded-video spaces are built the same way. Each
 * gets a new Tracker, a DfpPrebidServiceWrapper bound to that space's config around the shared
 * PrebidService, and a FullscreenAdAdapter that combines these. The two kinds differ only in the
 * network adapter passed in, and any other type makes create throw.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.config.domain.ToggleService
import com.drabenex.ads.core.di.CoreDI
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenAdAdapter
import com.drabenex.ads.google.dfp.fullscreen.DfpInterstitialAdapter
import com.drabenex.ads.google.dfp.fullscreen.DfpPrebidServiceWrapper
import com.drabenex.ads.google.dfp.fullscreen.DfpRewardedAdapter
import com.drabenex.ads.prebid.PrebidService
import com.drabenex.ads.prebid.domain.PrebidResults

class PrebidDfpFullscreenAdAdapterFactory(
    private val prebidService: PrebidService,
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false,
    private val toggleService: ToggleService = CoreDI.toggleService()
) : AdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdAdapter {
        // The raw type string from the config is parsed with AdType.create. Any result other than
        // INTERSTITIAL or VIDEO_REWARD, such as a banner type, throws a RuntimeException naming
        // the offending type.
        return when (AdType.create(adConfig.type)) {
            AdType.INTERSTITIAL -> createInterstitialAdapter(adConfig, customSegmentProperties)
            AdType.VIDEO_REWARD -> createRewardedAdapter(adConfig, customSegmentProperties)
            else -> throw RuntimeException("Unsupported ad type [" + adConfig.type + "] for PrebidDfpFullscreenAdAdapterFactory")
        }
    }

    private fun createRewardedAdapter(
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): FullscreenAdAdapter<PrebidResults> {
        // Reads the mutable isDebug flag at creation time, so a later change to the factory's flag
        // does not reach adapters that are already built.
        val isDebug = isDebug
        val tracker = Tracker(this.trackingService)
        // Each adapter gets its own wrapper tied to its own adConfig, while all of them share the
        // single PrebidService given to the factory.
        val prebidServiceWrapper = DfpPrebidServiceWrapper(prebidService, adConfig)
        val rewardedAdapter = DfpRewardedAdapter(adConfig, customSegmentProperties)

        return FullscreenAdAdapter(
            isDebug = isDebug,
            prebidServiceWrapper = prebidServiceWrapper,
            tracker = tracker,
            networkAdapter = rewardedAdapter,
            adConfig = adConfig
        )
    }

    private fun createInterstitialAdapter(
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): FullscreenAdAdapter<PrebidResults> {
        val isDebug = isDebug
        val tracker = Tracker(this.trackingService)
        val prebidServiceWrapper = DfpPrebidServiceWrapper(prebidService, adConfig)
        // This is the only line that differs from createRewardedAdapter, where DfpRewardedAdapter
        // takes the place of DfpInterstitialAdapter.
        val interstitialAdapter = DfpInterstitialAdapter(adConfig, customSegmentProperties)

        return FullscreenAdAdapter(
            isDebug = isDebug,
            prebidServiceWrapper = prebidServiceWrapper,
            tracker = tracker,
            networkAdapter = interstitialAdapter,
            adConfig = adConfig
        )
    }
}
