/*
 * Implements MetricsConfigService by calling the Retrofit client and converting its response with
 * toMetricsConfig. Any exception from the call reaches the caller unchanged.
 */
package com.drabenex.ads.metrics.infrastructure.config

import com.drabenex.ads.metrics.domain.config.MetricsClientConfig
import com.drabenex.ads.metrics.domain.config.MetricsConfigService

internal class RetrofitMetricsConfigService(
    private val configClient: MetricsConfigClient
) : MetricsConfigService {

    override suspend fun get(): MetricsClientConfig {
        return configClient.get().toMetricsConfig()
    }
}
