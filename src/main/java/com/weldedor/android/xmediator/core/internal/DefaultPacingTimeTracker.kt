/*
 * Records a pacing end time for each placement in a concurrent map, using a clock that can be
 * injected.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.concurrent.ConcurrentHashMap

internal class DefaultPacingTimeTracker(
    private val placementIds: ConcurrentHashMap<String, Pacing> = ConcurrentHashMap<String, Pacing>(),
    private val currentTime: () -> Long = { System.currentTimeMillis() },
) : PacingTimeTracker {

    override fun putTimestamp(placementId: String, durationMillis: Long) {
        if (!contains(placementId)) {
            // For example, at time 1000 with a duration of 500 the stored end is 1500. An entry is
            // written only when contains is false, so the stored end is not replaced while
            // contains holds.
            val expiration = currentTime() + durationMillis
            placementIds[placementId] = Pacing(expiration)
        }
    }

    // An unknown placement gives false. Otherwise the result comes from Pacing.isBefore on the
    // stored end and the current time.
    override fun contains(placementId: String): Boolean =
        placementIds[placementId]?.let { Pacing.isBefore(it.endTimestamp, currentTime()) } ?: false

}
