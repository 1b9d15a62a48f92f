package com.drabenex.ads.prebidders.richaudience

import com.drabenex.xmediator.mediation.ra.api.ApiGateway
import com.drabenex.xmediator.mediation.ra.api.http.HttpApiGateway
import com.drabenex.xmediator.mediation.ra.api.http.RichAudienceClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object HttpApiGatewayFactory {

    const val richAudienceHost = "https://sab.richaudience.com/"

    /**
     * Where bids are requested, richAudienceHost unless set before the first bid (tests and the
     * start point it at the stand-in backend).
     */
    @Volatile
    var host: String = richAudienceHost

    /**
     * Lazy and held by the object, so one Retrofit client is built on first use and shared by all
     * gateways.
     */
    private val httpClient: RichAudienceClient by lazy {
        Retrofit.Builder()
            .baseUrl(host)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RichAudienceClient::class.java)
    }

    /**
     * requestBuilder() is called once here; the gateway keeps the returned lambda, not the
     * builder.
     */
    fun createGateway(bidRequestBuilder: BidRequestBuilder): ApiGateway {
        return HttpApiGateway(httpClient, bidRequestBuilder.requestBuilder())
    }

}
