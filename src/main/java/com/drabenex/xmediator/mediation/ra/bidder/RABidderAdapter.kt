/*
 * Fetches a bid for one bid slot through an ApiGateway and turns it into a BidderAdapterResponse
 * with price and targeting. getBids looks up or creates a gateway keyed by the slot's bid ID, asks
 * it for a bid in preview or live mode, builds hb_ and ra_ key-values, and returns them both as
 * parsed keywords and as custom targeting. Subclasses supply the bidder key and the gateway
 * factory. Exceptions are logged and returned as RequestFailed errors instead of being thrown to
 * the caller.
 */
package com.drabenex.xmediator.mediation.ra.bidder

import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.TargetingParser
import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.prebid.adapters.BidderAdapter
import com.drabenex.xmediator.core.domain.prebid.entities.BidderAdapterResponse
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.ra.api.ApiGateway
import com.drabenex.xmediator.mediation.ra.api.RaBid
import com.drabenex.xmediator.mediation.ra.utils.richAudience
import com.drabenex.xmediator.mediation.ra.utils.toAdm

import retrofit2.HttpException

abstract class RABidderAdapter(
    private val bid: BidSlot,
    private val previewMode: Boolean = true
) : BidderAdapter {

    abstract val bidderKey: String
    abstract val gatewayCreator: (String) -> ApiGateway

    /**
     * getGatewayFor is only called with bid.bidID, so within one adapter this map holds at most
     * one gateway, reused across getBids calls.
     */
    private val apiGateways: MutableMap<String, ApiGateway> = mutableMapOf()

    override suspend fun getBids(): Either<AdapterLoadError, BidderAdapterResponse> {
        return try {
            val apiGateway = getGatewayFor(bid.bidID)
            val raBid = apiGateway.retrieveBid(previewMode)
            val keyValues = buildRequest(raBid)
            val targeting = TargetingParser().toKeywords(keyValues)
            success(
                BidderAdapterResponse(
                    raBid.cpm.toFloat(),
                    mapOf(
                        "keywords" to targeting,
                        "custom_targeting" to keyValues + keyValues.toAdm()
                    ),
                    bidType = bid.bidType
                )
            )
        } catch (exception: HttpException) {
            val handleFailureMessage = "${bid.bidID} - ${exception.message}"
            log("HttpException: $handleFailureMessage")
            error(
                AdapterLoadError.RequestFailed(
                    exception.code(),
                    "HttpException",
                    exception.message()
                )
            )
        } catch (exception: Exception) {
            val handleFailureMessage = "${bid.bidID} - ${exception.message}"
            log("HttpException: $handleFailureMessage")
            // Failures that are not HTTP errors carry code 0.
            error(AdapterLoadError.RequestFailed(0, "exception", exception.message))
        }
    }

    private fun getGatewayFor(placementId: String): ApiGateway {
        var apiGateway = apiGateways[placementId]
        if (apiGateway == null) {
            apiGateway = gatewayCreator.invoke(placementId)
            apiGateways[placementId] = apiGateway
        }
        return apiGateway
    }

    /**
     * The price and the sizes are turned into strings with toString, so hb_pb holds the raw cpm
     * value without any rounding or bucketing.
     */
    private fun buildRequest(raBid: RaBid): Map<String, String> {
        return mapOf(
            "hb_bidder" to bidderKey,
            "hb_pb" to raBid.cpm.toString(),
            "ra_uuid" to raBid.creativeUuId,
            "ra_width" to raBid.width.toString(),
            "ra_height" to raBid.height.toString()
        )
    }

    private fun log(message: String) = XMediatorLogger.warning(Category.richAudience) { message }
}
