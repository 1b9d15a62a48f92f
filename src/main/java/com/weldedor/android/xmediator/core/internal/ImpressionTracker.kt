/*
 * Polls a shown ad's visibility on a timer and reports the outcome through a callback: Empty when
 * the ad is visible, ObstructedError when it is not, or NotShownError when tracking stops first.
 * startTracking stores the ad, configuration and callback, then launches two coroutines. One runs
 * on the main dispatcher and pauses or resumes tracking as the app goes to background or
 * foreground. The other runs on the default dispatcher and calls processState every
 * config.interval while tracking is not paused. processState gives each new visibility state a
 * fresh ThresholdCounter and cancels both jobs once that counter fires the callback.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach

/**
 * Tracks that an ad has become visible and enough time has passed to report an IMPRESSION
 */
internal class ImpressionTracker(
    private val coroutineScope: CoroutineScope,
    private val coroutineDispatchers: CoroutineDispatchers,
    internal val uuid: String,
    val appVisibilityState: AppVisibilityState = AppVisibilityState(),
) {

    internal val taskName = "Impression tracker"

    private var trackingJob: Job? = null
    private var visibilityJob: Job? = null

    private var timer: ThresholdCounter? = null
    var viewable: AdShowController? = null
        private set
    var config: ViewabilityConfiguration? = null
        private set
    private var callback: ((AdViewError) -> Unit)? = null

    /**
     * Acts as the pause flag, not as a record of an impression: it is true while paused, and the
     * polling loop skips processState while it is set.
     */
    val impressed: AtomicBoolean = AtomicBoolean(false)

    private var state: LoadState = LoadState.Idle.INSTANCE
    /**
     * Starts true, so stopTracking before any state change sends no error. processState sets it
     * false on each state change.
     */
    private var reported: Boolean = true

    fun pauseTracking() {
        XMediatorLogger.debug(Category.Banner, LogMessageLambda(this, PauseLogMessage))
        impressed.set(true)
        // Zeroing the count drops the progress made before going to background, so after resuming
        // the threshold has to be reached again.
        timer?.let {
            it.count = 0
        }
    }

    fun resumeTracking() {
        XMediatorLogger.debug(Category.Banner, LogMessageLambda(this, ResumeLogMessage))
        impressed.set(false)
    }

    fun startTracking(
        viewable: AdShowController,
        config: ViewabilityConfiguration,
        callback: (AdViewError) -> Unit,
    ) {
        XMediatorLogger.debug(Category.Banner, LogMessageLambda(this) { "startTracking [config=$config]" })
        this.viewable = viewable
        this.config = config
        this.callback = callback
        visibilityJob = coroutineScope.launch(coroutineDispatchers.getMainDispatcher()) {
            appVisibilityState.appStateFlow.onEach {
                when (it) {
                    AppVisibility.Foreground -> resumeTracking()
                    AppVisibility.Background -> pauseTracking()
                }
            }.collect()
        }
        // The delay comes before the check, so the first processState call happens one interval
        // after start.
        trackingJob = coroutineScope.launch(coroutineDispatchers.getDefaultDispatcher()) {
            while (isActive) {
                delay(config.interval)
                if (!impressed.get()) {
                    processState()
                }
            }
        }
    }

    fun stopTracking() {
        // NotShownError is sent only when a state change is pending and the polling job still
        // exists. processState clears trackingJob after it fires the callback, so stopTracking
        // sends no further report after that.
        if (reported.not() && trackingJob != null) {
            callback?.invoke(AdViewError.ViewErrorBase.NotShownError.INSTANCE)
        }
        timer?.reset()
        trackingJob?.cancel()
        trackingJob = null
        visibilityJob?.cancel()
        visibilityJob = null
    }

    fun processState() {
        // A null result, when no ad has been set, leaves both the state and the counter unchanged.
        val newState = viewable?.show(config!!.minVisibleArea)
        if (newState != null && newState != state) {
            state = newState
            reported = false
            // Each state change replaces the counter. Idle stops counting, Loading counts toward
            // viewErrorThreshold, and any other state counts toward config.time, all in steps of
            // interval.
            timer = when (newState) {
                LoadState.Idle.INSTANCE -> null
                LoadState.Loading.INSTANCE -> ThresholdCounter(config!!.viewErrorThreshold, config!!.interval)
                else -> ThresholdCounter(config!!.time, config!!.interval) // Loaded
            }
        }
        // The poll that created the counter also counts as one step.
        timer?.increment()
        if (timer?.isReached() == true) {
            XMediatorLogger.debug(
                Category.Banner,
                LogMessageLambda(this) {
                    "calling callback"
                },
            )
            callback?.let { callback ->
                callback(
                    if (viewable?.show(config!!.minVisibleArea) == LoadState.Loaded.INSTANCE) {
                        AdViewError.Empty.INSTANCE
                    } else {
                        XMediatorLogger.debug(
                            Category.Banner,
                            LogMessageLambda(this) {
                                "ad's state cannot be null in case of ShownTimeThreshold"
                            },
                        )
                        AdViewError.ViewErrorBase.ObstructedError.INSTANCE
                    },
                )
            }

            // Firing ends tracking: both jobs are cancelled and cleared, so the polling loop stops
            // after this report.
            timer?.reset()
            trackingJob?.cancel()
            trackingJob = null
            visibilityJob?.cancel()
            visibilityJob = null
        }
    }

    private object PauseLogMessage : () -> String {
        override fun invoke(): String = "pause()"
    }

    private object ResumeLogMessage : () -> String {
        override fun invoke(): String = "resume()"
    }
}
