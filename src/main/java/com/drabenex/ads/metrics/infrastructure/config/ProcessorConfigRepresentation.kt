/*
 * Transport form of processor settings, mapped to and from ProcessorConfig.
 */
package com.drabenex.ads.metrics.infrastructure.config

internal data class ProcessorConfigRepresentation(
    val batch_size: Int,
    val max_publish_interval_in_millis: Long,
    val process_interval_in_millis: Long
)
