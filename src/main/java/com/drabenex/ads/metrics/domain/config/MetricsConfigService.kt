/*
 * Suspending service that provides the metrics client configuration, with the same shape as the
 * repository contract.
 */
package com.drabenex.ads.metrics.domain.config

interface MetricsConfigService {

    suspend fun get(): MetricsClientConfig

}
