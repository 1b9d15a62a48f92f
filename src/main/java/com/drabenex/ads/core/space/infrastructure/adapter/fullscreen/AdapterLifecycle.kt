/*
 * Supplies tracking ids for one adapter: an adapter id that stays fixed for the instance, plus a
 * lifecycle id and counter that increment() renews, so the events of one load attempt share an id.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.fullscreen

import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import java.util.UUID

internal class AdapterLifecycle {

    private var adapterId: UUID = UUID.randomUUID()
    private var lifecycleId: UUID = UUID.randomUUID()
    private var lifecycleCounter = 0

    internal val trackingProperties: CustomTrackingProperties
        get() = CustomTrackingProperties.from(
            mapOf(
                "adapter_id" to adapterId.toString(),
                "lifecycle_id" to lifecycleId.toString(),
                "lifecycle_counter" to lifecycleCounter
            )
        )

    /**
     * The counter starts at 0, so the first load reports 1.
     */
    internal fun increment() {
        lifecycleId = UUID.randomUUID()
        lifecycleCounter++
    }
}
