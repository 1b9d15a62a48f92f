/*
 * Converts metrics configuration between the domain types and their snake_case representations in
 * both directions. toResponse reuses toRepresentation for the nested processor settings.
 */
@file:JvmName("MetricsConfigClientKt")

package com.drabenex.ads.metrics.infrastructure.config

import com.drabenex.ads.metrics.domain.config.MetricsClientConfig
import com.drabenex.ads.metrics.domain.config.ProcessorConfig

/**
 * Arguments are passed by position, so their order must match the representation's fields: batch
 * size, max publish interval, then process interval.
 */
internal fun ProcessorConfig.toRepresentation(): ProcessorConfigRepresentation {
    return ProcessorConfigRepresentation(
        batchSize,
        maxPublishIntervalInMillis,
        processIntervalInMillis,
    )
}

/**
 * Turns a fetched response into the domain config by copying ttl and building ProcessorConfig
 * positionally from processor_config.
 */
internal fun MetricsClientConfigRepresentation.toMetricsConfig() =
    MetricsClientConfig(
        ttl = ttl,
        processorConfig = ProcessorConfig(
            processor_config.batch_size,
            processor_config.max_publish_interval_in_millis,
            processor_config.process_interval_in_millis
        )
    )

/**
 * ttl is passed through, so ttl survives this conversion.
 */
internal fun MetricsClientConfig.toResponse() =
    MetricsClientConfigRepresentation(
        ttl = ttl,
        processor_config = processorConfig.toRepresentation()
    )
