/*
 * Builds bid gateways that all share one HTTP client, which converts plain strings and Gson JSON.
 */
package com.drabenex.xmediator.mediation.ra.api

import com.drabenex.xmediator.mediation.ra.api.http.HttpApiGateway
import com.drabenex.xmediator.mediation.ra.api.http.RichAudienceClient
import com.drabenex.xmediator.mediation.ra.api.request.BidRequestBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object HttpApiGatewayFactory {

    private const val richAudienceHost = "https://sab.richaudience.com/"

    /**
     * Where bids are requested, richAudienceHost unless set before the first bid (tests and the
     * start point it at the stand-in backend).
     */
    @Volatile
    var host: String = richAudienceHost

    /**
     * Built on first use from whatever host holds at that moment, so later changes to host do not
     * reach this client.
     */
    private val httpClient: RichAudienceClient by lazy {
        Retrofit.Builder()
            .baseUrl(host)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RichAudienceClient::class.java)
    }

    /**
     * Each call returns a new gateway that pairs the shared client with a request built now from
     * the given builder.
     */
    fun createGateway(bidRequestBuilder: BidRequestBuilder): ApiGateway =
        HttpApiGateway(
            httpClient,
            bidRequestBuilder.requestBuilder()
        )
}
