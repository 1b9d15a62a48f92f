/*
 * Produces event ids as random UUID strings, a fresh one per call.
 */
package com.drabenex.ads.metrics.infrastructure.event

import com.drabenex.ads.metrics.domain.event.EventIdGenerator

import java.util.UUID

class UUIDEventIdGenerator : EventIdGenerator {

    override suspend fun invoke() = UUID.randomUUID().toString()
}
