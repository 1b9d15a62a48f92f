package com.weldedor.android.xmediator.core.internal

/**
 * Used as a log message supplier, so the text is built only when invoked.
 */
internal class BannerObstructionMessage(
    private val banner: BannerViewabilityTracker
) : () -> String {
    /**
     * If showController is not a ViewabilityFrameLayout, the message reads "Obstructed by null".
     */
    override fun invoke(): String = "(${banner.placementId}) BannerViewabilityImpressionTracker: " +
        "Obstructed by ${(banner.showController as? ViewabilityFrameLayout)?.obstructingViewInfo}"
}
