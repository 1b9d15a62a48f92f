/*
 * Wraps one loaded ad held by a LoadableHolder and drives how it is shown and torn down. The show
 * and reward listeners are stored here and attached to the adapter only when show runs, so they
 * must be set before show is called. show takes the ad from the holder and either calls the
 * adapter's show directly or, when the main-thread toggle is on, launches it on the main
 * dispatcher. destroy detaches the listeners, destroys the adapter and cancels any pending show
 * coroutine.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.adapters.Showable
import com.drabenex.xmediator.core.domain.rewarded.RewardListener
import com.drabenex.xmediator.core.domain.rewarded.RewardedAdapter
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Responsible to handle any logic related to show ads after they're loaded
 */
internal class AdShower(
    private val waterfallLoaded: LoadableHolder,
    coroutineDispatchers: CoroutineDispatchers = CoroutineDispatchers()
) {
    /**
     * The SupervisorJob keeps a failure in one launched show from cancelling the scope for later
     * launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineDispatchers.getMainDispatcher())

    private var showListener: AdapterShowListener? = null
    private var rewardListener: RewardListener? = null

    private var showJob: Job? = null

    fun getAdapterInfo(): LoadResult2 = waterfallLoaded.loadResult

    fun getWaterfallLoaded(): LoadableHolder = waterfallLoaded

    fun isReady(): Boolean {
        XMediatorLogger.info(logTypeAdShowable) { IsReadyLog() }

        val loadedAd = waterfallLoaded.loadable
        // Only an InterstitialAdapter can report readiness; any other loadable gives false.
        return if (loadedAd is InterstitialAdapter) loadedAd.isReady() else false
    }

    fun show(activity: Activity) {
        XMediatorLogger.info(logTypeAdShowable) { ShowLog() }

        // Listeners are copied onto the adapter at this point, so a later setShowListener or
        // setRewardListener call does not reach an ad that is already showing.
        val loadedAd = waterfallLoaded.take()
        if (loadedAd is RewardedAdapter) loadedAd.rewardListener = rewardListener
        if (loadedAd is Showable) loadedAd.let {
            it.showListener = showListener
            // With the toggle on, show returns before the ad is shown, and the job is kept so
            // destroy can cancel it; otherwise the adapter shows synchronously on the caller's
            // thread.
            if (XMediatorToggles.showOnMainThread) {
                showJob = scope.launch {
                    logShowThread(this@AdShower)
                    it.show(activity)
                }
            } else {
                it.show(activity)
            }
        }
    }

    fun setRewardListener(listener: RewardListener) {
        this.rewardListener = listener
    }

    fun setShowListener(listener: AdapterShowListener) {
        this.showListener = listener
    }

    fun clearLoadListener() {
        waterfallLoaded.loadable.loadListener = null
    }

    fun clearShowListener() {
        val loadedAd = waterfallLoaded.loadable
        if (loadedAd is Showable) loadedAd.showListener = null
    }

    /**
     * Listeners are cleared before the adapter is destroyed, and the pending show job is cancelled
     * last.
     */
    fun destroy() {
        val loadedAd = waterfallLoaded.loadable

        if (loadedAd is RewardedAdapter) loadedAd.rewardListener = null
        if (loadedAd is Showable) loadedAd.showListener = null

        loadedAd.loadListener = null
        loadedAd.destroy()
        showJob?.cancel()
    }

    private object ShowLog : () -> String {
        override fun invoke(): String = "show"
    }

    object IsReadyLog : () -> String {
        override fun invoke() = "isReady"
    }

    private object ShowThreadLog : () -> String {
        override fun invoke(): String = "Running show on ${Thread.currentThread().name} thread"
    }

    private companion object {
        private val logTypeAdShowable = Category("AdShowable")

        /**
         * Logs the current thread name from inside the show coroutine, which shows which
         * dispatcher ran the show.
         */
        fun CoroutineScope.logShowThread(adShower: AdShower) {
            XMediatorLogger.info(logTypeAdShowable) { ShowThreadLog() }
        }
    }
}
