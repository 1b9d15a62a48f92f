/*
 * Suspending source of string event ids, called directly as a function.
 */
package com.drabenex.ads.metrics.domain.event

interface EventIdGenerator {
    suspend operator fun invoke(): String
}
