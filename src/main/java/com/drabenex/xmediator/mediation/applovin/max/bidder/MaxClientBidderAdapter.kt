package com.drabenex.xmediator.mediation.applovin.max.bidder

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse

/**
 * Bidder adapter that turns the bid held by a MaxBiddableAd into a BidderAdapterResponse for the
 * given bid slot.
 */
class MaxClientBidderAdapter(
    private val ad: MaxBiddableAd,
    private val bidSlot: BidSlot
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        // An error from the ad passes through unchanged, and only a success is mapped to a
        // response.
        return when (val bids = ad.bids()) {
            is Either.Error -> error(bids.error)
            is Either.Success -> success(bids.value)
        }
    }

    /**
     * The ad itself goes into localParams under "cached_ad", so the same loaded instance can be
     * reused later. The network name fills both the track name and the winner info.
     */
    private fun success(bidSuccess: MaxBidSuccess): Either<AdapterLoadError, BidderAdapterResponse> {
        return success(
            BidderAdapterResponse(
                ecpm = bidSuccess.ecpm,
                localParams = mapOf("cached_ad" to ad),
                serverParams = mapOf("winner_partner_id" to bidSuccess.networkName),
                bidType = bidSlot.bidType,
                trackName = bidSuccess.networkName
            )
        )
    }
}
