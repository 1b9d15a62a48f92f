/*
 * Stored form of client metrics settings. ttl defaults to 60 seconds in milliseconds, and
 * processor settings default to ProcessorConfig's.
 */
package com.drabenex.ads.metrics.infrastructure.config

import android.text.format.DateUtils
import com.drabenex.ads.metrics.domain.config.ProcessorConfig

internal data class MetricsClientConfigRepresentation(
    val ttl: Long = 60 * DateUtils.SECOND_IN_MILLIS,
    val processor_config: ProcessorConfigRepresentation = ProcessorConfig().toRepresentation(),
)
