/*
 * Loads a placement's banner and swaps each fill into the holder's view. load launches on a
 * main-dispatcher scope and asks the loader with freshly fetched bids and empty custom properties.
 * A success tears down the previous ad and its impression tracker, attaches the new adapter's view
 * and wires its callbacks to listener. A failure is reported to listener and, only when the retry
 * policy is a RetryConfiguration, schedules another load. pause and resume gate pending retries,
 * and destroy cancels the scope and releases the shown ad and holder.
 */
package com.drabenex.xmediator.core.api

import android.app.Activity
import android.view.View
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.domain.banner.BannerAdapter
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.weldedor.android.xmediator.core.internal.AdLoader
import com.weldedor.android.xmediator.core.internal.AdShowController
import com.weldedor.android.xmediator.core.internal.BackoffScheduler
import com.weldedor.android.xmediator.core.internal.BannerAdHolder
import com.weldedor.android.xmediator.core.internal.BannerAutoloadRetry
import com.weldedor.android.xmediator.core.internal.BannerImpressionTracker
import com.weldedor.android.xmediator.core.internal.BidResults
import com.weldedor.android.xmediator.core.internal.CoreServiceLocator
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.weldedor.android.xmediator.core.internal.LoadOutcome
import com.weldedor.android.xmediator.core.internal.LoadableHolder
import com.weldedor.android.xmediator.core.internal.RetryPolicy2
import com.weldedor.android.xmediator.core.internal.ShowCallback
import com.weldedor.android.xmediator.core.internal.toLoadResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * A banner ad. [Size] is the format an app asks for; networks get it as a
 * [com.drabenex.xmediator.core.domain.banner.BannerSize].
 *
 * Each [load] fetches the placement's waterfall and puts the winning network's view into [view];
 * a failed load is tried again after the retry policy's growing delay.
 */
class Banner internal constructor(
    private val placementId: String,
    private val uuid: String,
    private val holder: BannerAdHolder,
    private val adLoader: AdLoader,
    private val dispatchers: CoroutineDispatchers,
    backoffStrategy: RetryPolicy2,
    private val logger: AdTypeLogger,
    private val showCallbackFactory: (LoadableHolder) -> ShowCallback,
    private val appVisibilityState: AppVisibilityState = AppVisibilityState(),
    private val bids: suspend () -> BidResults = { BidResults(emptyList(), emptyList()) },
) {
    /** Load and show callbacks, plus the network's own impression report. */
    interface Listener : LoadListener, ShowListener {
        /**
         * Called when the network itself reports an impression, with the load result of the ad on
         * screen.
         */
        fun onNetworkImpression(loadResult: LoadResult)
    }

    /** [width] and [height] in dp. */
    sealed class Size(val width: Int, val height: Int) {
        object Phone : Size(320, 50)
    }

    // Read at every event, so it can be set or replaced after load; while it is null, callbacks
    // are dropped.
    var listener: Listener? = null

    /** The banner's view, sized to the [Size] asked for; the loaded ad is placed inside it. */
    val view: View get() = holder.getView()!!

    internal val viewable: AdShowController? get() = holder.getAdapter()

    // SupervisorJob keeps one failed load coroutine from cancelling the scope and with it every
    // later load.
    private val scope = CoroutineScope(SupervisorJob() + dispatchers.getMainDispatcher())
    private val retryTimer = BannerAutoloadRetry(scope, 200, uuid, appVisibilityState)
    // Null unless the policy is a RetryConfiguration; in that case failures are never retried and
    // the reset calls do nothing.
    private val backoff = (backoffStrategy as? RetryPolicy2.RetryConfiguration)?.let { BackoffScheduler(it, retryTimer) }
    private var shown: LoadableHolder? = null
    private var impression: BannerImpressionTracker? = null

    fun load() {
        scope.launch {
            // bids() runs on every call, retries included, so each request gets fresh bid results;
            // by default both lists are empty.
            when (val result = adLoader.load(placementId, bids(), CustomProperties())) {
                is Either.Success -> onLoaded(result.value)
                is Either.Error -> onFailed(result.error)
            }
        }
    }

    private fun onLoaded(loaded: LoadableHolder) {
        backoff?.reset()
        // The previous tracker and ad are released before shown is overwritten, because afterwards
        // nothing refers to them.
        impression?.impressionTracker?.stop()
        shown?.loadable?.destroy()
        shown = loaded
        // take() hands out the loaded adapter; a loadable that is not a BannerAdapter throws
        // ClassCastException here.
        val adapter = loaded.take() as BannerAdapter
        adapter.view?.let(holder::attachView)
        adapter.showListener = object : AdapterShowListener {
            override fun onShowed() { listener?.onShowed() }
            override fun onNetworkImpression() { listener?.onNetworkImpression(loaded.loadResult.toLoadResult()) }
            override fun onClicked() { listener?.onClicked() }
            override fun onDismissed() { listener?.onDismissed() }
            override fun onFailedToShow(adapterShowError: AdapterShowError) {}
        }
        listener?.onLoaded(loaded.loadResult.toLoadResult())
        // Tracking starts on holder.getAdapter(), not on the local adapter. When the holder
        // returns null, no tracking starts, though impression still holds the new tracker.
        impression = BannerImpressionTracker(dispatchers, scope, placementId, loaded, showCallbackFactory(loaded), uuid, logger, appVisibilityState)
            .also { tracker -> holder.getAdapter()?.let { tracker.startTracking(it) { data -> listener?.onImpression(data) } } }
    }

    // A request error has no waterfall run, so onFailedToLoad gets null; a no-fill passes its
    // waterfall result.
    private fun onFailed(outcome: LoadOutcome) {
        when (outcome) {
            is LoadOutcome.RequestError -> listener?.onFailedToLoad(LoadError.RequestFailed(outcome.httpError), null)
            is LoadOutcome.NoFill -> listener?.onFailedToLoad(LoadError.NoFill, outcome.loadResult.toLoadResult())
        }
        // Each failure schedules load again through the backoff, whose timer holds a pending retry
        // while paused.
        backoff?.schedule(::load)
    }

    /** Holds a pending retry while the banner is not on screen. */
    internal fun pause() = retryTimer.pause()

    internal fun resume() = retryTimer.resume()

    // Backoff and tracker stop before the scope is cancelled. After that, a later load call
    // launches nothing.
    fun destroy() {
        backoff?.reset()
        impression?.impressionTracker?.stop()
        scope.cancel()
        shown?.loadable?.destroy()
        holder.destroy()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(activity: Activity, placementId: String, size: Size, debug: Boolean = false): Banner =
            CoreServiceLocator.createBanner(activity, placementId, size, debug, debug)
    }
}
