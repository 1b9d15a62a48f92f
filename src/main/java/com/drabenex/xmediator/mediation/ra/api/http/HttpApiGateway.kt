/*
 * Fetches a bid for the mediation layer by building a fresh BidRequest from the supplied factory,
 * logging it as JSON, posting it through the Retrofit client and turning the reply into an RaBid
 * with a rounded CPM.
 */
package com.drabenex.xmediator.mediation.ra.api.http

import com.drabenex.xmediator.mediation.ra.api.ApiGateway
import com.drabenex.xmediator.mediation.ra.api.RaBid
import com.google.gson.Gson

class HttpApiGateway(
    private val httpClient: RichAudienceClient,
    private val requestBuilder: () -> BidRequest,
) : ApiGateway {

    private val gson = Gson()

    /**
     * Errors from the HTTP call propagate to the caller, as do errors from toBid on a reply that
     * lacks cpm or markup.
     */
    override suspend fun retrieveBid(previewMode: Boolean): RaBid {
        val request = buildRequest()
        val response = httpClient.retrieveBid(request, previewMode)
        return response.toBid().roundCpm()
    }

    private fun buildRequest(): BidRequest {
        // The factory is invoked for each bid, so every request reflects its current values.
        val bidRequest = requestBuilder()
        logRequest(bidRequest)
        return bidRequest
    }

    private fun parseResponseBody(bidResponseBody: String): BidResponse {
        return gson.fromJson(bidResponseBody, BidResponse::class.java)
    }

    private fun logRequest(bidRequest: BidRequest) {
        log("Bid request: ${gson.toJson(bidRequest)}")
    }

    private fun logResponse(bidResponseBody: String) {
        log("Bid response is: $bidResponseBody")
    }

    private fun log(message: String) {
    }
}
