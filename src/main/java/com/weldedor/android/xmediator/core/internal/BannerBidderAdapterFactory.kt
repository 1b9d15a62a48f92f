/*
 * Builds bidder adapters for one fixed banner size. It implements the generic BidderAdapterFactory
 * by asking the client network for its banner-specific adapter, passing a
 * BannerBidderConfiguration that holds the bid slot, the consent settings and the converted size.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration

/**
 * Each instance serves a single size, so a different banner size needs its own factory.
 */
internal class BannerBidderAdapterFactory(private val size: Banner.Size) : BidderAdapterFactory {
    /**
     * Wraps the fixed banner size given at construction into every bidder configuration. The
     * network's result (adapter or error) is passed through unchanged.
     */
    override suspend fun createAdapter(
        clientNetwork: ClientBidderNetwork,
        slot: BidSlot,
        consentConfiguration: ConsentConfiguration,
    ): Either<AdapterLoadError, BidderAdapter> {
        // BannerSize.from converts the public API size into the domain size on every call, and the
        // converted value is not kept between calls.
        return clientNetwork.createBannerBidderAdapter(
            config = BannerBidderConfiguration(
                bidSlot = slot,
                consent = consentConfiguration,
                bannerSize = BannerSize.from(size)
            )
        )
    }
}
