package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.Banner
import com.drabenex.xmediator.core.domain.banner.BannerSize
import com.drabenex.xmediator.core.domain.consent.ConsentConfiguration
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.prebid.adapters.ClientBidderNetwork
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration

internal class BannerBidderAdapterFactory(private val size: Banner.Size) : BidderAdapterFactory {
    /**
     * Wraps the fixed banner size given at construction into every bidder configuration. A null
     * adapter from the network is passed through unchanged.
     */
    override suspend fun createAdapter(
        clientNetwork: ClientBidderNetwork,
        slot: BidSlot,
        consentConfiguration: ConsentConfiguration,
    ): BannerBidderAdapter? {
        return clientNetwork.createBannerBidderAdapter(
            config = BannerBidderConfiguration(
                slot = slot,
                consentConfiguration = consentConfiguration,
                bannerSize = BannerSize.from(size)
            )
        )
    }
}
