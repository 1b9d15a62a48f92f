/*
 * Builds a banner viewability log line tagged with the tracker's uuid, calling the message
 * provider only when invoked.
 */
package com.weldedor.android.xmediator.core.internal

internal class BannerViewabilityLogMessage(
    private val tracker: ImpressionTracker,
    private val messageProvider: () -> String
) : () -> Any {
    override fun invoke(): Any =
        "(${tracker.uuid}) BannerViewabilityImpressionTracker: ${messageProvider()}"
}
