/*
 * Creates the adapters for embedded banner ad spaces served by DFP. Each call to create builds a
 * new AdManagerAdView from the target's application context. It gives that view to a
 * DfpBannerAdapter, along with the config, segments, debug flag, target size and Prebid service,
 * and wraps that adapter in an EmbeddedAdAdapterLoader. The view, the loader and a new Tracker
 * then form the returned EmbeddedAdAdapter.
 */
package com.drabenex.ads.google.dfp

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.EmbeddedAdTargetConfig
import com.drabenex.ads.core.space.domain.EmbeddedTargetViewSize
import com.drabenex.ads.core.space.domain.adapter.EmbeddedAdAdapterLoader
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.applicationContext
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory
import com.drabenex.ads.prebid.PrebidService
import com.google.android.gms.ads.admanager.AdManagerAdView

class PrebidEmbeddedAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false,
    private val prebidService: PrebidService
) : EmbeddedAdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapter {
        val targetViewSize = embeddedTargetViewSize(targetConfig)
        // The same view instance is passed to both the banner adapter and the outer
        // EmbeddedAdAdapter, and a new view is made for every ad space.
        val adView = AdManagerAdView(targetConfig.applicationContext)
        val dfpBannerAdapter =
            DfpBannerAdapter(adView, adConfig, customSegmentProperties, isDebug, targetViewSize, prebidService)
        val adapterNetwork = EmbeddedAdAdapterLoader(dfpBannerAdapter)
        return EmbeddedAdAdapter(adView, Tracker(trackingService), adapterNetwork)
    }

    private fun embeddedTargetViewSize(targetConfig: AdTargetConfig): EmbeddedTargetViewSize {
        // A target config that is not an EmbeddedAdTargetConfig, or one whose targetViewSize is
        // null, falls back to MOBILE_LEADERBOARD.
        return (targetConfig as? EmbeddedAdTargetConfig)?.targetViewSize ?: EmbeddedTargetViewSize.MOBILE_LEADERBOARD
    }
}
