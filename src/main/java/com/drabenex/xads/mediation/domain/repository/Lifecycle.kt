/*
 * Immutable lifecycle value pairing a random identifier with a counter that starts at 1, exposed
 * as a key-value property map.
 */
package com.drabenex.xads.mediation.domain.repository

import java.util.UUID

data class Lifecycle(
    val lifecycleId: String = UUID.randomUUID().toString(),
    val lifecycleCounter: Int = 1
) {
    val property: Map<String, Any> get() = mapOf(
        "lifecycle_id" to lifecycleId,
        "lifecycle_counter" to lifecycleCounter
    )

    /**
     * Only the counter carries over; the identifier defaults to a fresh random UUID, so counter 3
     * becomes 4 under a new id.
     */
    fun next(): Lifecycle = Lifecycle(
        lifecycleCounter = lifecycleCounter + 1
    )
}
