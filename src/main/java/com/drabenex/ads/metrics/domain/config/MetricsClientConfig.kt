/*
 * Client configuration pairing a ttl in milliseconds with the event processor settings.
 */
package com.drabenex.ads.metrics.domain.config

data class MetricsClientConfig(
    val ttl: Long = 60_000L, // one minute
    val processorConfig: ProcessorConfig = ProcessorConfig()
)
