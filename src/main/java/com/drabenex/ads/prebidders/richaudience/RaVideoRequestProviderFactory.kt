/*
 * Creates an RaPrebidder whose gateways send video requests, with one VideoRequestBuilder per
 * placement id given to gatewayCreator. Its bids carry "rich_audience_video" as the bidder value
 * instead of the default.
 */
package com.drabenex.ads.prebidders.richaudience

import android.content.Context
import com.drabenex.xmediator.mediation.ra.api.ApiGateway

class RaVideoRequestProviderFactory(providerId: String, placementIdKey: String, context: Context) {

    private val providerId: String = providerId
    private val placementIdKey: String = placementIdKey

    private val gatewayCreator: (String) -> ApiGateway = { HttpApiGatewayFactory.createGateway(VideoRequestBuilder(context, it)) }

    fun create(): RaPrebidder = RaPrebidder(
        id = providerId,
        placementIdKey = placementIdKey,
        gatewayCreator = gatewayCreator,
        bidderValue = "rich_audience_video",
    )

}
