/*
 * Retrofit endpoint that fetches the metrics client configuration with a suspending GET.
 */
package com.drabenex.ads.metrics.infrastructure.config

import retrofit2.http.GET

internal interface MetricsConfigClient {

    @GET("ads-metrics/client-config")
    suspend fun get(): MetricsClientConfigRepresentation
}
