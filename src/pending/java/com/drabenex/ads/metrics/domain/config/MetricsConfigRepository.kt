package com.drabenex.ads.metrics.domain.config

/**
 * Returns null when no config is available.
 */
interface MetricsConfigRepository {

    suspend fun get(): MetricsClientConfig?

}
