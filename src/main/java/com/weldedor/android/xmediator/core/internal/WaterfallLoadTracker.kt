/*
 * Tracks timing for one shown ad and forwards show callbacks to the notifier with the load result.
 * markStart records a start time; onShowing turns it into the duration sent with every report and
 * notes when showing began, which reportElapsed uses for time on screen.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.ShowError

internal class WaterfallLoadTracker(
    private val waterfallLoaded: LoadableHolder,
    private val notifier: NotifierService,
    private val timeProvider: TimeProvider,
    private val details: LoadMetricsTracker?,
) : ShowCallback {

    private var startedAt: Long? = null
    private var loadedAt: Long? = null
    private var duration: Long = 0
    private var elapsed: Long = 0

    override fun onClicked() {
        notifier.reportClick(waterfallLoaded.loadResult, duration)
    }

    override fun onImpression() {
        notifier.reportImpression(waterfallLoaded.loadResult, duration, details?.snapshot())
    }

    fun reportElapsed() {
        // Without a prior onShowing, elapsed stays 0 in the close report.
        loadedAt?.let {
            elapsed = timeProvider.getTimeMillis() - it
        }
        notifier.reportClosed(waterfallLoaded.loadResult, duration, elapsed)
    }

    fun reportReward() {
        notifier.reportEarnedReward(waterfallLoaded.loadResult, duration)
    }

    fun markStart() {
        startedAt = timeProvider.getTimeMillis()
    }

    override fun onShowError(showError: ShowError) {
        notifier.reportImpressionError(
            waterfallLoaded.loadResult,
            duration,
            showError,
            details?.snapshot(),
        )
    }

    override fun onShowing() {
        // If markStart was never called, duration stays 0 and no showing time is stored.
        startedAt?.let {
            duration = timeProvider.getTimeMillis() - it
            loadedAt = timeProvider.getTimeMillis()
        }
    }
}
