/*
 * Retry settings defaulting to three attempts, interval 10000.0 and multiplier 2.0.
 */
package com.drabenex.ads.metrics.infrastructure.config

internal data class PublisherConfiguration(
    val retryMaxAttempts: Int = 3,
    val interval: Double = 10000.0,
    val intervalMultiplier: Double = 2.0
)
