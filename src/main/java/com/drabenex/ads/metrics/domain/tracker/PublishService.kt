/*
 * Declares one suspending attempt to publish a batch under the given processor config.
 */
package com.drabenex.ads.metrics.domain.tracker

import com.drabenex.ads.metrics.domain.config.ProcessorConfig

interface PublishService {
    suspend fun tryPublishBatch(processorConfig: ProcessorConfig)
}
