/*
 * Builds one fullscreen ad adapter per ad space. Each adapter gets its own
 * PollfishRewardedSurveysAdapter, a Tracker over the shared tracking service, and a copy of the
 * space configuration whose type is rewritten to "offerwall" or "survey" from its server. The
 * factory's isDebug flag is passed straight into the adapter.
 */
package com.drabenex.ads.pollfish

import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomSegmentProperties
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.adapter.AdAdapterFactory
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenAdAdapter

class PollfishFullscreenAdAdapterFactory(
    private val trackingService: TrackingService,
    override var isDebug: Boolean = false
) : AdAdapterFactory {

    override fun create(
        targetConfig: AdTargetConfig,
        adConfig: AdSpaceConfiguration,
        customSegmentProperties: CustomSegmentProperties
    ): AdAdapter = FullscreenAdAdapter(
        isDebug,
        networkAdapter = PollfishRewardedSurveysAdapter(),
        tracker = Tracker(trackingService),
        adConfig = adConfig.copy(type = adConfig.getTypeName())
    )

    /**
     * Only a server string equal to the pollfish_offerwall enum name maps to "offerwall". Every
     * other value, including plain pollfish, maps to "survey".
     */
    private fun AdSpaceConfiguration.getTypeName(): String =
        if (server == AdServer.pollfish_offerwall.name) "offerwall" else "survey"

}
