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
     * Built lazily once per process, so every gateway shares one Retrofit client. Scalars is
     * registered before Gson, so plain string bodies never reach the JSON converter.
     */
    private val httpClient : RichAudienceClient by lazy {
        Retrofit.Builder()
            .baseUrl(richAudienceHost)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RichAudienceClient::class.java)
    }

    internal fun createGateway(): ApiGateway {
        return HttpApiGateway(httpClient)
    }
}
