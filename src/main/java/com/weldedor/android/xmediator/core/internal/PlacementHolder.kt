/*
 * Pairs a placement with an enabled flag and a listener; the short constructor starts disabled,
 * without a listener.
 */
package com.weldedor.android.xmediator.core.internal

internal class PlacementHolder(
    val placement: PlacementInfo,
    var enabled: Boolean,
    var listener: AdBufferEvents.AdBufferRequest?,
) {
    constructor(placement: PlacementInfo) : this(placement = placement, enabled = false, null)

    fun enable() {
        enabled = true
    }
}
