/*
 * Event processing settings; the defaults are batches of 5, a 30-second maximum publish interval
 * and a 10-second process interval, with times in milliseconds.
 */
package com.drabenex.ads.metrics.domain.config

import java.util.concurrent.TimeUnit

data class ProcessorConfig(
    val batchSize: Int = 5,
    val maxPublishIntervalInMillis: Long = TimeUnit.SECONDS.toMillis(30),
    val processIntervalInMillis: Long = TimeUnit.SECONDS.toMillis(10),
)
