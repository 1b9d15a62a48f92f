/*
 * Requests a bid from the Rich Audience exchange and converts it into a BidderAdapterResponse for
 * the mediation core. getBids builds a Request through the RequestProvider and sends it through
 * the BiddingRepository. On success it looks up the winning dspId among the configured bid
 * partners and uses that partner's name as the track name. The same bidRequestId goes into the
 * request and into the response extras.
 */
package com.drabenex.xmediator.mediation.richaudience.bidder

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.initialization.entities.BidPartner
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.domain.prebid.entities.BidderConfiguration
import com.drabenex.xmediator.mediation.richaudience.domain.RaeContext
import com.drabenex.xmediator.mediation.richaudience.domain.Request
import com.drabenex.xmediator.mediation.richaudience.domain.entities.RichAudienceInitParams
import com.drabenex.xmediator.mediation.richaudience.domain.entities.response.RaExchangeBid
import com.drabenex.xmediator.mediation.richaudience.domain.providers.RequestProvider
import com.drabenex.xmediator.mediation.richaudience.domain.repositories.BiddingRepository
import com.drabenex.xmediator.mediation.richaudience.domain.utils.CustomTargetingGenerator
import com.drabenex.xmediator.mediation.richaudience.infrastructure.api.DefaultBiddingRepository
import com.drabenex.xmediator.mediation.richaudience.infrastructure.utils.AdmGenerator
import com.drabenex.xmediator.mediation.richaudience.infrastructure.utils.BaseCustomTargetingGenerator
import java.util.UUID

/**
 * Keeps one bidRequestId for its whole lifetime, a random UUID unless one is supplied. Every
 * getBids call on the same instance therefore reuses that id in both the request and the response.
 */
internal class RAExchangeBidderAdapter(
    private val bidderConfiguration: BidderConfiguration,
    private val genericRaeContext: RaeContext.GenericRaeContext,
    private val richAudienceInitParams: RichAudienceInitParams,
    private val requestProvider: RequestProvider,
    private val biddingRepository: BiddingRepository = DefaultBiddingRepository(),
    private val customTargetingGenerator: CustomTargetingGenerator =
        BaseCustomTargetingGenerator(AdmGenerator()),
    private val bidRequestId: String = UUID.randomUUID().toString(),
) : BidderAdapter {

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        val request: Request = requestProvider.getRequest(
            bidderConfiguration,
            genericRaeContext,
            richAudienceInitParams,
            bidRequestId
        )

        // Repository errors pass through unchanged, and any Either that is neither Success nor
        // Error becomes RequestFailed with code 1.
        return when (val either = biddingRepository.getBid(request)) {
            is Either.Success -> resolveSuccess(either.value as RaExchangeBid)
            is Either.Error -> either.error.error()
            else -> AdapterLoadError.RequestFailed(1, "unexpected").error()
        }
    }

    /**
     * A bid is accepted only if its dspId matches a configured bid partner. Otherwise the load
     * fails with RequestFailed code 2, so a missing partner or a null bidPartners list rejects an
     * otherwise valid bid.
     */
    private fun resolveSuccess(raExchangeBid: RaExchangeBid): Either<AdapterLoadError, BidderAdapterResponse> {
        val trackName: String? = findTrackName(raExchangeBid.dspId)
        return if (trackName == null) {
            AdapterLoadError.RequestFailed(2, "BidPartner not found").error()
        } else {
            makeBidNetwork(raExchangeBid, trackName).success()
        }
    }

    // Name of the configured bid partner whose id matches the winning DSP
    private fun findTrackName(bidId: String): String? {
        val bidPartner: BidPartner? =
            bidderConfiguration.bidSlot.bidPartners?.find { it.id == bidId }
        return bidPartner?.name
    }

    private fun makeBidNetwork(
        raExchangeBid: RaExchangeBid,
        trackName: String
    ): BidderAdapterResponse {
        // Positional arguments are the roundCpm() value, a one-entry custom-targeting map, the
        // extras holding the winner partner and bid request ids, the bid's own bidType, and the
        // partner name as the track name.
        return BidderAdapterResponse(
            raExchangeBid.roundCpm(),
            mapOf(
                CUSTOM_TARGETING_KEY to customTargetingGenerator.generate(raExchangeBid)
            ),
            mapOf(
                WINNER_PARTNER_ID_KEY to raExchangeBid.dspId,
                BID_REQUEST_ID_KEY to bidRequestId
            ),
            raExchangeBid.bidType,
            trackName
        )
    }
}

private const val WINNER_PARTNER_ID_KEY = "winner_partner_id"
private const val BID_REQUEST_ID_KEY = "bid_request_id"
private const val CUSTOM_TARGETING_KEY = "custom_targeting"
