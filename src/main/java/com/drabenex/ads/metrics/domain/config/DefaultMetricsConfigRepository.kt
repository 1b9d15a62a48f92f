/*
 * Fallback repository that returns a fixed config: a one-minute ttl and default processor
 * settings.
 */
package com.drabenex.ads.metrics.domain.config

class DefaultMetricsConfigRepository : MetricsConfigRepository {

    override suspend fun get(): MetricsClientConfig = MetricsClientConfig(ttl = 60_000L, ProcessorConfig())
}
