package com.drabenex.ads.metrics.domain.config

/**
 * Returns null when no config could be obtained.
 */
interface MetricsConfigService {

    suspend fun get(): MetricsClientConfig?

}
