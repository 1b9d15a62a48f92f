/*
 * Creates an RaPrebidder for display ads whose requests carry one fixed width and height. Each
 * gateway made by gatewayCreator gets its own DisplayRequestBuilder for the placement id passed
 * in.
 */
package com.drabenex.ads.prebidders.richaudience

import android.content.Context
import com.drabenex.xmediator.mediation.ra.api.ApiGateway

class RaDisplayRequestProviderFactory(providerId: String, placementIdKey: String, context: Context, width: Int, height: Int) {

    private val providerId: String = providerId
    private val placementIdKey: String = placementIdKey

    private val gatewayCreator: (String) -> ApiGateway = { HttpApiGatewayFactory.createGateway(DisplayRequestBuilder(context, it, width, height)) }

    fun create(): RaPrebidder = RaPrebidder(providerId, placementIdKey, gatewayCreator)

}
