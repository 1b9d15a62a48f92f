/*
 * Unchecked wrapper thrown when publishing a batch of events fails, keeping the underlying cause.
 */
package com.drabenex.ads.metrics.domain

class PublishBatchEventException(message: String?, cause: Throwable) : RuntimeException(message, cause)
