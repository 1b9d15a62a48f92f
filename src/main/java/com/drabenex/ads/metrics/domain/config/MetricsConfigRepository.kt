/*
 * Suspending source of the metrics client configuration.
 */
package com.drabenex.ads.metrics.domain.config

interface MetricsConfigRepository {

    suspend fun get(): MetricsClientConfig

}
