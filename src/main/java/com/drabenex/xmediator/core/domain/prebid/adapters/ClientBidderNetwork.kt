/*
 * Builds, per format, the adapters that fetch this network's device-side bids; each call returns
 * the BidderAdapter or the AdapterLoadError that prevented it.
 */
package com.drabenex.xmediator.core.domain.prebid.adapters

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.mediation.adapters.InitializableNetwork
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.entities.BannerBidderConfiguration
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration

/** A network that bids on the device before the waterfall is asked for. */
interface ClientBidderNetwork : InitializableNetwork {
    /**
     * Banners get the BannerBidderConfiguration subclass, which adds the size to the slot and
     * consent that interstitial and video configurations carry.
     */
    suspend fun createBannerBidderAdapter(config: BannerBidderConfiguration): Either<AdapterLoadError, BidderAdapter>

    suspend fun createInterstitialBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter>

    suspend fun createVideoBidderAdapter(config: BidderConfiguration): Either<AdapterLoadError, BidderAdapter>
}
