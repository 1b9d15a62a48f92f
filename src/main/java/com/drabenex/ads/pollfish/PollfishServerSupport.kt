/*
 * Registers Pollfish as an ad server with no embedded ad spaces and a single fullscreen ad space
 * factory. Survey and offerwall spaces both go through the same adapter factory, which tells them
 * apart by the server name in each configuration.
 */
package com.drabenex.ads.pollfish

import android.app.Activity
import com.drabenex.ads.core.config.ServerSupport
import com.drabenex.ads.core.config.domain.AdServer
import com.drabenex.ads.core.space.domain.IEmbeddedAdSpaceFactory
import com.drabenex.ads.core.space.domain.adapter.cached
import com.drabenex.ads.core.space.domain.adapter.ExpirationPolicies
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.core.space.infrastructure.FullscreenAdSpaceFactory
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.mask.adsWithBackgroundMask

class PollfishServerSupport(
    private val trackingService: TrackingService,
    private val isDebug: Boolean = false
) : ServerSupport {

    override val adServer: AdServer = AdServer.pollfish

    override fun createEmbeddedAdSpacesFactories(): List<IEmbeddedAdSpaceFactory> = emptyList()

    override fun createFullscreenAdSpaceFactories(): List<FullscreenAdSpaceFactory> {
        val adAdapterFactory =
            PollfishFullscreenAdAdapterFactory(trackingService, isDebug)

        // The adapter factory is first wrapped by adsWithBackgroundMask, and that result is then
        // cached with ExpirationPolicies.never(). The lambda accepts an id that matches either the
        // pollfish server or the pollfish_offerwall server.
        return listOf(
            FullscreenAdSpaceFactory(
                adAdapterFactory
                    .adsWithBackgroundMask()
                    .cached(ExpirationPolicies.never()),
                { id ->
                    adServer.isEquals(id) || AdServer.pollfish_offerwall.isEquals(id)
                }
            ),
        )
    }
}
