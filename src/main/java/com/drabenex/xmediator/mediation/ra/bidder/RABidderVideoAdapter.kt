/*
 * Video variant of the bidder adapter: its gateway factory wraps a VideoRequestBuilder, which
 * sends no sizes, and it reports the bidder key rich_audience_video.
 */
package com.drabenex.xmediator.mediation.ra.bidder

import com.drabenex.xmediator.core.domain.initialization.entities.BidSlot
import com.drabenex.xmediator.mediation.ra.api.ApiGateway
import com.drabenex.xmediator.mediation.ra.api.HttpApiGatewayFactory
import com.drabenex.xmediator.mediation.ra.api.deviceinfo.AdvertisingIdRetriever
import com.drabenex.xmediator.mediation.ra.api.request.VideoRequestBuilder

class RABidderVideoAdapter(
    bidSlot: BidSlot, private val advertisingIdRetriever: AdvertisingIdRetriever,
    private val userAgent: String,
    isPreview: Boolean,
) : RABidderAdapter(bidSlot, isPreview) {

    /**
     * As in the display adapter, consent is fixed to false, and this factory runs only the first
     * time the base class needs a gateway for a placement id.
     */
    override val gatewayCreator: (String) -> ApiGateway = { placementId ->
        HttpApiGatewayFactory.createGateway(
            VideoRequestBuilder(
                placementId,
                false,
                advertisingIdRetriever,
                userAgent
            )
        )
    }

    override val bidderKey: String
        get() = "rich_audience_video"
}
