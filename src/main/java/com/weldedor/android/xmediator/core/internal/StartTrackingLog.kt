/*
 * Builds a "start tracking [config=...]" log message with the tracker's viewability configuration
 * as it stands when the message is invoked.
 */
package com.weldedor.android.xmediator.core.internal

internal class StartTrackingLog(
    private val tracker: PlacementTracker,
) : () -> String {
    override fun invoke(): String =
        LogBuilder.start("start tracking [config=")
            .append(tracker.viewabilityConfiguration)
            .append(']')
            .toString()
}
