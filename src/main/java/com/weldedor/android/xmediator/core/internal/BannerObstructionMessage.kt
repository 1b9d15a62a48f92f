/*
 * Lazily builds a log message from the banner uuid and obstructing-view info; that info prints as
 * "null" unless viewable is a ViewabilityFrameLayout.
 */
package com.weldedor.android.xmediator.core.internal

internal class BannerObstructionMessage(
    private val banner: ImpressionTracker
) : () -> String {
    override fun invoke(): String = "(${banner.uuid}) BannerViewabilityImpressionTracker: " +
        "Obstructed by ${(banner.viewable as? ViewabilityFrameLayout)?.obstructingViewInfo}"
}
