package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import kotlinx.coroutines.CoroutineScope

/**
 * Impression by the placement's viewability rules: an [ImpressionTracker] samples [viewable] with
 * [viewabilityConfiguration] from the moment a listener is set. [start] ends tracking when the ad
 * leaves (as [BannerImpressionTracker2.start] does): a view seen but not reported by then gets
 * NotShownError. [stop] is the network's own impression, which these rules do not count.
 */
internal class PlacementTracker(
    coroutineDispatchers: CoroutineDispatchers,
    coroutineScope: CoroutineScope,
    private val viewable: AdShowController,
    val viewabilityConfiguration: ViewabilityConfiguration,
    uuid: String,
    appVisibilityState: AppVisibilityState,
) : AdLifecycle {

    /**
     * One tracker per placement instance; tracking begins only when setListener is called.
     */
    private val tracker = ImpressionTracker(coroutineScope, coroutineDispatchers, uuid, appVisibilityState)

    override fun setListener(callback: (AdViewError) -> Unit) {
        tracker.startTracking(viewable, viewabilityConfiguration, callback)
    }

    override fun start() = tracker.stopTracking()

    /**
     * Does nothing, so a network impression leaves viewability tracking running.
     */
    override fun stop() = Unit
}
