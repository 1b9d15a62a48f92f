/*
 * Hands out one random UUID string, fixed at construction and returned unchanged on every invoke
 * call.
 */
package com.drabenex.ads.metrics.infrastructure.tracker

import com.drabenex.ads.metrics.domain.SessionIdSupplier
import java.util.UUID

internal class DefaultSessionIdSupplier : SessionIdSupplier {
    private val sessionId: String = UUID.randomUUID().toString()

    override fun invoke(): String = sessionId
}
