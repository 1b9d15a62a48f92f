/*
 * Display variant of the bidder adapter: its gateway factory wraps a DisplayRequestBuilder sized
 * by the bid width and height given at construction, and it reports the bidder key rich_audience.
 */
package com.drabenex.xmediator.mediation.ra.bidder

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.mediation.ra.api.ApiGateway
import com.drabenex.xmediator.mediation.ra.api.HttpApiGatewayFactory
import com.drabenex.xmediator.mediation.ra.api.deviceinfo.AdvertisingIdRetriever
import com.drabenex.xmediator.mediation.ra.api.request.DisplayRequestBuilder

class RABidderDisplayAdapter(
    bidSlot: BidSlot,
    private val bidWidth: Int,
    private val bidHeight: Int,
    private val advertisingIdRetriever: AdvertisingIdRetriever,
    private val userAgent: String,
    isPreview: Boolean,
) : RABidderAdapter(bidSlot, isPreview) {

    /**
     * Consent is passed as false, so every request built through this gateway sends gdpr false.
     * The base class runs this only when no gateway is cached for the placement.
     */
    override val gatewayCreator: (String) -> ApiGateway = { placementId ->
        HttpApiGatewayFactory.createGateway(
            DisplayRequestBuilder(
                placementId,
                bidWidth,
                bidHeight,
                false,
                advertisingIdRetriever,
                userAgent
            )
        )
    }

    override val bidderKey: String
        get() = "rich_audience"
}
