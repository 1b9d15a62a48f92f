/*
 * Builds AdMob banner adapters for embedded ad spaces. Each create call makes a fresh AdView from
 * the target's application context and hands it to an AdmobBannerAdapter configured from the space
 * settings. That adapter is then wrapped in a loader, and the loader, the same AdView and a new
 * Tracker over the shared tracking service are combined into the EmbeddedAdAdapter that is
 * returned.
 */
package com.drabenex.ads.google.admob

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.applicationContext
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.EmbeddedAdAdapterLoader
import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.EmbeddedAdAdapterFactory
import com.google.android.gms.ads.AdView

internal class AdmobEmbeddedAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false
) : EmbeddedAdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): IEmbeddedAdapter {
        val adView = AdView(targetConfig.applicationContext)
        // The cast assumes adConfig is an AdAdapterConfiguration, so any other
        // AdSpaceConfiguration throws ClassCastException here. isDebug is read on each call, so
        // changing the var only affects adapters created afterwards.
        val adapter = AdmobBannerAdapter(adView, adConfig as AdAdapterConfiguration, isDebug)
        val adAdapterLoader = EmbeddedAdAdapterLoader(adapter)
        // The AdView given to EmbeddedAdAdapter is the same instance the banner adapter loads
        // into.
        return EmbeddedAdAdapter(adView, Tracker(trackingService), adAdapterLoader)
    }

}
