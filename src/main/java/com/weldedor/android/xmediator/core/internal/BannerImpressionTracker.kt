/*
 * Chooses how a loaded banner's impression is detected and turns the outcome into show callbacks.
 * startTracking stores the delegate, builds either a network-callback tracker or a
 * viewability-based PlacementTracker, and registers a listener on it. A success logs, fires
 * onShowing and onImpression, and passes impression data to the delegate. A failure logs a warning
 * and reports a show error only when a toggle is on. startTracking must run before results can
 * arrive, because the delegate and the listener are set there.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.annotation.VisibleForTesting
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getNetworkName
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Level
import kotlinx.coroutines.CoroutineScope

internal class BannerImpressionTracker(
    private val coroutineDispatchers: CoroutineDispatchers,
    private val coroutineScope: CoroutineScope,
    val placementId: String,
    val waterfallLoaded: LoadableHolder,
    private val adNotifier: ShowCallback,
    val uuid: String,
    private val adTypeLogger: AdTypeLogger,
    private val appVisibilityState: AppVisibilityState = AppVisibilityState(),
) {

    /**
     * Null until startTracking runs, and replaced by a new tracker on each call.
     */
    @VisibleForTesting
    var impressionTracker: AdLifecycle? = null
    /**
     * Set by startTracking and read by onImpressionTracked when it forwards impression data.
     */
    private var delegate: ImpressionListener? = null

    fun startTracking(viewable: AdShowController, delegate: ImpressionListener) {
        this.delegate = delegate
        val viewabilityConfiguration = waterfallLoaded.loadResult.viewabilityConfiguration

        // The network callback is used only if the adapter is impression-aware and the
        // configuration or a per-network toggle asks for it. For example, a null configuration
        // with the toggle off gives false, so PlacementTracker is used. The BannerAdapter cast
        // runs only when the left side is true, and it throws if the loadable is some other type.
        val useNetworkCallback = ((viewabilityConfiguration?.useNetworkCallback == true) ||
                XMediatorToggles.trackNetworkSdkBannerImpressionEnabled(
                    waterfallLoaded.loadResult.getNetworkName()
                )) && (waterfallLoaded.loadable as BannerAdapter).networkImpressionAware

        // With no viewability configuration, the placement tracker gets
        // ViewabilityConfiguration.DEFAULT.
        impressionTracker = if (useNetworkCallback) BannerImpressionTracker2(coroutineScope, viewable, uuid) else
            PlacementTracker(
                coroutineDispatchers = coroutineDispatchers,
                coroutineScope = coroutineScope,
                viewable = viewable,
                viewabilityConfiguration = viewabilityConfiguration ?: ViewabilityConfiguration.DEFAULT,
                uuid = uuid,
                appVisibilityState = appVisibilityState,
            )

        // Empty is treated as a tracked impression and any ViewErrorBase as a failure. This
        // tracker is passed along so the log messages identify it.
        impressionTracker?.setListener { impressionResult ->
            when (impressionResult) {
                is AdViewError.Empty -> onImpressionTracked(this)
                is AdViewError.ViewErrorBase -> onImpressionFailed(this, impressionResult)
            }
        }
    }

    private fun onImpressionFailed(
        bannerImpressionTracker: BannerImpressionTracker,
        viewError: AdViewError.ViewErrorBase,
    ) {
        adTypeLogger.log(Level.WARN, ImpressionLogMessage(bannerImpressionTracker) { "Impression failed: ${viewError.code}" })
        // With the toggle off, the failure is only logged. With it on, onShowing is sent before
        // onShowError, so the notifier sees a show start before the failure.
        if (XMediatorToggles.bannerImpressionErrorEnabled) {
            adNotifier.onShowing()
            adNotifier.onShowError(
                ShowError.ShowFailed(
                    adapterCode = viewError.code
                )
            )
        }
    }

    private fun onImpressionTracked(bannerImpressionTracker: BannerImpressionTracker) {
        val impressionData = ImpressionData.from(waterfallLoaded.loadResult.toLoadResult(), placementId)
        adTypeLogger.log(Level.INFO, ImpressionLogMessage(bannerImpressionTracker) { "Impression tracked: $impressionData" })
        adNotifier.onShowing()
        adNotifier.onImpression()
        // onShowing and onImpression always fire, but the delegate is notified only when
        // ImpressionData.from returns a non-null value.
        impressionData?.let { bannerImpressionTracker.delegate?.notifyImpression(it) }
    }
}
