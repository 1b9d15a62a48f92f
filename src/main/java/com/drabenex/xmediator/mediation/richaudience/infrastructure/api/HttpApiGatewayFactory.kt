package com.drabenex.xmediator.mediation.richaudience.infrastructure.api

import com.drabenex.xmediator.mediation.richaudience.infrastructure.api.http.HttpApiGateway
import com.drabenex.xmediator.mediation.richaudience.infrastructure.api.http.RichAudienceClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

internal object HttpApiGatewayFactory {

    /**
     * The trailing slash is required because Retrofit resolves relative paths such as "x3m/"
     * against this base URL.
     */
    private const val richAudienceHost = "https://sab.richaudience.com/"

    /**
     * Where bids are requested, richAudienceHost unless set before the first bid (tests and the
     * start point it at the stand-in backend).
     */
    @Volatile
    var host: String = richAudienceHost
    /**
     * Built lazily once per process, so every gateway shares one Retrofit client. Scalars is
     * registered before Gson, so plain string bodies never reach the JSON converter.
     */
    private val httpClient : RichAudienceClient by lazy {
        Retrofit.Builder()
            .baseUrl(host)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RichAudienceClient::class.java)
    }

    internal fun createGateway(): ApiGateway {
        return HttpApiGateway(httpClient)
    }
}
