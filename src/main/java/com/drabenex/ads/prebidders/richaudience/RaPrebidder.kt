/*
 * Fetches a bid for the placement named in a prebid configuration and reports it as a RawBid.
 * requestBid does the work on the IO dispatcher and returns at once. The callback gets either the
 * bid or null when anything throws, including a missing placement id. Gateways are built on first
 * use for each placement id and reused from apiGateways afterward.
 */
package com.drabenex.ads.prebidders.richaudience

import com.drabenex.ads.prebid.PrebidConfiguration
import com.drabenex.ads.prebid.Prebidder
import com.drabenex.ads.prebid.domain.RawBid
import com.drabenex.ads.prebid.setCpmScale
import com.drabenex.xmediator.mediation.ra.api.ApiGateway
import com.drabenex.xmediator.mediation.ra.api.RaBid

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RaPrebidder(
    override val id: String,
    private val placementIdKey: String,
    private val gatewayCreator: (String) -> ApiGateway,
    private val bidderValue: String = "rich_audience"
) : Prebidder {

    private val apiGateways: MutableMap<String, ApiGateway> = mutableMapOf()

    /**
     * Enabled only when the extras hold this prebidder's placement key, whose value getGatewayFor
     * reads later.
     */
    override fun isEnabledFor(prebidConfiguration: PrebidConfiguration) = prebidConfiguration.extras.containsKey(placementIdKey)

    override fun requestBid(prebidConfiguration: PrebidConfiguration, onBidReceived: (RawBid?) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val raBid = getGatewayFor(prebidConfiguration).retrieveBid(false)
                onBidReceived(RawBid(
                    identifier = id,
                    bidDictionary = buildRequest(raBid),
                    cpm = raBid.cpm.setCpmScale()
                ))
            } catch (e: Exception) {
                onBidReceived(null)
            }
        }
    }

    private fun getGatewayFor(prebidConfiguration: PrebidConfiguration): ApiGateway {
        val placementId: String = prebidConfiguration.extras[placementIdKey] as String?
            ?: error("")
        // Example: two requests for placement "p1" call gatewayCreator once, and the second reuses
        // the stored gateway.
        return apiGateways[placementId] ?: run {
            gatewayCreator(placementId).apply { apiGateways[placementId] = this }
        }
    }

    private fun buildRequest(raBid: RaBid): Map<String, String> {
        // The price entry uses the bid's cpm as received, while RawBid.cpm gets it after
        // setCpmScale.
        val request = mapOf(
            BidMapKeys.BIDDER_KEY to bidderValue,
            BidMapKeys.PRICE_KEY to raBid.cpm.toString(),
            BidMapKeys.CREATIVE_UUID_KEY to raBid.creativeUuId,
            BidMapKeys.WIDTH_KEY to "${raBid.width}",
            BidMapKeys.HEIGHT_KEY to "${raBid.height}"
        )
        logRequest(request)
        return request
    }

    private fun logRequest(request: Map<String, String>) {
    }
}
