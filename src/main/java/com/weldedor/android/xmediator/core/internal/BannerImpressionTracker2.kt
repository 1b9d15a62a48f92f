/*
 * Links a banner's viewability tracking to one error callback: setListener stores the callback and
 * starts observing, and start or stop each report once, then cancel the tracker and drop the
 * callback so later calls report nothing.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope

internal class BannerImpressionTracker2(
    coroutineScope: CoroutineScope,
    viewable: AdShowController,
    val uuid: String,
) : AdLifecycle {

    private val tracker = ViewableShownTracker(coroutineScope, viewable)
    private var callback: ((AdViewError) -> Unit)? = null

    /**
     * Reports NoImpressionError only if the tracker already saw the ad shown; either way tracking
     * ends here.
     */
    override fun start() {
        val isAdShown = tracker.isShown
        if (isAdShown) {
            XMediatorLogger.debug(Category.banner, BannerImpressionLogMessage(this, MissingImpressionMessage))
            callback?.invoke(AdViewError.ViewErrorBase.NoImpressionError.INSTANCE)
        }
        tracker.cancel()
        callback = null
    }

    /**
     * Unlike start, this reports AdViewError.Empty whenever a callback is set, before cancelling.
     */
    override fun stop() {
        XMediatorLogger.debug(Category.banner, BannerImpressionLogMessage(this, NetworkImpressionMessage))
        callback?.invoke(AdViewError.Empty.INSTANCE)
        tracker.cancel()
        callback = null
    }

    /**
     * Must run before start or stop, or they find no callback to invoke.
     */
    override fun setListener(callback: (AdViewError) -> Unit) {
        XMediatorLogger.debug(Category.banner, BannerImpressionLogMessage(this, StartTrackingMessage))
        this.callback = callback
        tracker.observeBeingShown()
    }

    private object MissingImpressionMessage : () -> String {
        override fun invoke() = "record missing impression error"
    }

    private object NetworkImpressionMessage : () -> String {
        override fun invoke() = "record network impression "
    }
}
