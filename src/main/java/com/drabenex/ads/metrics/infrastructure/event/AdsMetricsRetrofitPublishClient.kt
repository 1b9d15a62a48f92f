/*
 * Retrofit interface for the publish endpoint; the configured converter serializes the body.
 */
package com.drabenex.ads.metrics.infrastructure.event

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AdsMetricsRetrofitPublishClient {

    @POST("ads-metrics/publish")
    suspend fun publish(@Body aggregatedEvents: AggregatedEventsRequest): Response<Unit>
}
