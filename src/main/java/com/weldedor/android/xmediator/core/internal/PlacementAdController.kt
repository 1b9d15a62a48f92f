/*
 * Runs one fullscreen placement through load, show and teardown. Every public call and adapter
 * callback goes through a StateHolder, which runs the given block only for events it accepts.
 * load() starts a coroutine that resolves an AdShower and sends its Either result to the success
 * or error handlers. Those handlers notify the LoadListener; on success they also attach a
 * ShowListenerAdapter and, for rewarded ads, a reward listener. One LoadMetricsTracker per load is
 * shared by the resolver, the session and the readiness check. release() cancels the scope,
 * reports destruction and drops the loaded ad.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity

import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.HttpError
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.ShowError
import com.drabenex.xmediator.core.api.listeners.LoadListener
import com.drabenex.xmediator.core.api.listeners.RewardListener
import com.drabenex.xmediator.core.api.listeners.ShowListener
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.domain.waterfall.entities.request.AdType
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.getNetworkName
import com.drabenex.xmediator.core.utils.logging.AdTypeLogger
import com.drabenex.xmediator.core.utils.logging.Level

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class PlacementAdController(
    private val uuid: String,
    private val placementId: String,
    val adType: AdType,
    dispatchers: CoroutineDispatchers,
    private val adTypeLogger: AdTypeLogger,
    private val adNotifierProvider: WaterfallMonitorFactory,
    private val resolveShowableAd: AdResolver,
    private val notifierService: NotifierService,
) {
    /**
     * The public listeners are read at callback time, so replacing one after load changes where
     * later callbacks go.
     */
    var loadListener: LoadListener? = null
    var showListener: ShowListener? = null
    var rewardListener: RewardListener? = null
    /**
     * Set only when a fill is accepted and cleared by release(); show() and
     * trackFullscreenAdapter() read it.
     */
    var loadedAd: AdShower? = null
    /**
     * Created on each accepted fill from the waterfall and the current counters; it stays null
     * before the first fill, so every use goes through ?.
     */
    private var adSession: WaterfallLoadTracker? = null
    /**
     * A fresh tracker replaces the previous one on each accepted load and is handed to both the
     * resolver and the session.
     */
    private var adCounters: LoadMetricsTracker? = null

    /**
     * The four callbacks, in order, report a load already used and show errors AlreadyUsed,
     * NotRequested and Loading; the last two also bump the retry count on the current tracker, if
     * any.
     */
    private val stateHolder: StateHolder = StateHolder(
        ::notifyLoadErrorAlreadyUsed,
        {
            handleFailedToShow(ShowError.AlreadyUsed)
        },
        {
            adCounters?.incrementRetryCount()
            handleFailedToShow(ShowError.NotRequested)
        },
        {
            adCounters?.incrementRetryCount()
            handleFailedToShow(ShowError.Loading)
        },
    )

    /**
     * SupervisorJob keeps one failed child from cancelling the scope; once release() cancels it,
     * coroutines launched later start already cancelled.
     */
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob().plus(dispatchers.getMainDispatcher()))

    init {
        adTypeLogger.log(Level.INFO) { "${adType.longName} created for waterfall: $placementId" }
        notifierService.reportCreated(null)
    }

    fun load(customProperties: CustomProperties) {
        adTypeLogger.log(Level.INFO) { "Called ${adType.longName}#load()" }
        // Nothing is reported or started unless the state accepts Load.
        stateHolder.onAction(AdEvent.Load) {
            notifierService.reportLoading(null)
            adCounters = LoadMetricsTracker()
            // The resolver gets the loadListener set at this moment, not one assigned while it
            // runs.
            scope.launch {
                val result: Either<LoadOutcome, AdShower> =
                    resolveShowableAd.resolve(customProperties, loadListener, adCounters)
                onLoadResult(result)
            }
        }
    }

    private fun onLoadResult(result: Either<LoadOutcome, AdShower>) {
        when (result) {
            is Either.Success -> handleLoadSuccess(result.value)
            is Either.Error -> handleLoadError(result.error)
        }
    }

    /**
     * Returns whether the loaded ad is ready to show, counting the check on the ad counters.
     */
    fun trackFullscreenAdapter(): Boolean {
        // Each call bumps exactly one counter and records its time with recordElapsed(); when no load has run
        // yet, adCounters is null and nothing is counted, but the boolean is still returned.
        return if (loadedAd?.isReady() == true) {
            adCounters?.run {
                requestCount++
                recordElapsed()
            }
            true
        } else {
            adCounters?.run {
                failureCount++
                recordElapsed()
            }
            false
        }
    }

    private fun handleLoadSuccess(result: AdShower) {
        adTypeLogger.log(Level.INFO) { "(lid:${result.getAdapterInfo().lifecycleId}) ${adType.longName} loaded" }
        // The session starts timing only when the state accepts the fill.
        stateHolder.onAction(AdEvent.Fill) {
            notifierService.reportMatchedRequest(uuid, result.getAdapterInfo())

            adSession = adNotifierProvider.createWithListener(result.getWaterfallLoaded(), adCounters).also {
                it.markStart()
            }

            // loadedAd is assigned before onLoaded runs, so a listener that checks it sees the new
            // ad.
            this.loadedAd = result
            loadListener?.onLoaded(result.getAdapterInfo().toLoadResult())
            loadedAd?.setShowListener(ShowListenerAdapter(result.getWaterfallLoaded()))
            // Only rewarded ads get a reward listener; each earned reward is reported to the
            // session before the public listener hears of it.
            if (adType == AdType.REWARDED) {
                loadedAd?.setRewardListener(object : com.drabenex.xmediator.core.domain.rewarded.RewardListener {
                    override fun onEarnReward() {
                        adTypeLogger.log(Level.INFO) { "Received rewardListener#onEarnReward" }

                        adSession?.reportReward()
                        rewardListener?.onEarnedReward()
                    }

                })
            }
        }
    }

    /**
     * The two outcomes differ in payload: no fill carries a load result for the listener, a
     * request error carries only the HTTP error.
     */
    private fun handleLoadError(error: LoadOutcome) {
        when (error) {
            is LoadOutcome.NoFill -> notifyLoadErrorNoFill(error.loadResult)
            is LoadOutcome.RequestError -> notifyLoadErrorRequestFailed(error.httpError)
        }
    }

    private fun notifyLoadErrorRequestFailed(httpError: HttpError) {
        adTypeLogger.log(Level.INFO) { "${adType.longName} failed to load: $httpError" }
        stateHolder.onAction(AdEvent.RequestFailed) {
            loadListener?.onFailedToLoad(LoadError.RequestFailed(httpError), null)
        }
    }

    private fun notifyLoadErrorNoFill(adInfo: LoadResult2) {
        adTypeLogger.log(Level.INFO) { "(lid:${adInfo.lifecycleId}) ${adType.longName} failed to load: no fill" }
        stateHolder.onAction(AdEvent.NoFill) {
            loadListener?.onFailedToLoad(LoadError.NoFill, adInfo.toLoadResult())
        }
    }

    /**
     * Passed to StateHolder and logged at ERROR, unlike the other load failures.
     */
    private fun notifyLoadErrorAlreadyUsed() {
        adTypeLogger.log(Level.ERROR) { "${adType.longName} failed to load: already used" }
        loadListener?.onFailedToLoad(LoadError.AlreadyUsed, null)
    }

    fun show(activity: Activity) {
        adTypeLogger.log(Level.INFO) { "Called ${adType.longName}#show()" }
        stateHolder.onAction(AdEvent.Show) {
            // The session is told of showing before readiness is checked, so a not-ready ad still
            // counts a show attempt.
            adSession?.onShowing()

            // A local copy lets Kotlin smart-cast the mutable property, so the check and show()
            // use the same object.
            val loadedAdCopy: AdShower? = loadedAd
            if (loadedAdCopy?.isReady() == true) {
                loadedAdCopy.show(activity)
            } else {
                // This is a nested state action inside the Show block; it reports
                // NoLongerAvailable and then releases the ad.
                stateHolder.onAction(AdEvent.FailedToShow) {
                    adSession?.onShowError(ShowError.NoLongerAvailable)
                    showListener?.onFailedToShow(ShowError.NoLongerAvailable)
                    release()
                }
            }
        }
    }

    /**
     * The network prefix needs both adInfo and a network name. For example, lifecycleId 7 and name
     * N give "(lid:7) Network: N "; otherwise the prefix is empty.
     */
    private fun handleFailedToShow(showError: ShowError, adInfo: LoadResult2? = null) {
        val networkName = adInfo?.findSuccessInstance()?.information?.name
        val networkPrefix = if (adInfo != null && networkName != null) {
            "(lid:${adInfo.lifecycleId}) Network: $networkName "
        } else {
            ""
        }
        adTypeLogger.log(Level.WARN) {
            "$networkPrefix${adType.longName} failed to show: $showError"
        }
        showListener?.onFailedToShow(showError)
    }

    /**
     * Release happens only if the state accepts Destroy.
     */
    fun destroy() {
        adTypeLogger.log(Level.INFO) { "Called ${adType.longName}#destroy()" }
        stateHolder.onAction(AdEvent.Destroy) {
            release()
        }
    }

    /**
     * release() is public and skips the state check. The destroyed report reads the adapter info
     * before the ad is destroyed and nulled.
     */
    fun release() {
        scope.cancel()
        notifierService.reportDestroyed(loadedAd?.getAdapterInfo())
        loadedAd?.destroy()
        loadedAd = null
    }

    /**
     * Bound to the waterfall of one fill, so every log and impression uses that fill's load
     * result.
     */
    inner class ShowListenerAdapter(val waterfallLoaded: LoadableHolder) :
        AdapterShowListener {
        override fun onShowed() {
            adTypeLogger.log(Level.INFO) { "(lid:${waterfallLoaded.loadResult.lifecycleId}) Received showListener#onShowed" }
            showListener?.onShowed()
            val network = waterfallLoaded.loadResult.getNetworkName()
            // The per-network toggle picks exactly one impression source: onShowed when it is off,
            // onNetworkImpression when it is on.
            if (!XMediatorToggles.trackNetworkSdkFullscreenImpressionEnabled(network)) {
                notify(waterfallLoaded)
            }
        }

        override fun onNetworkImpression() {
            adTypeLogger.log(Level.INFO) { "(lid:${waterfallLoaded.loadResult.lifecycleId}) Received showListener#onNetworkImpression - Network: ${waterfallLoaded.loadResult.getNetworkName()}" }
            val network = waterfallLoaded.loadResult.getNetworkName()
            if (XMediatorToggles.trackNetworkSdkFullscreenImpressionEnabled(network)) {
                notify(waterfallLoaded)
            }
        }

        private fun notify(waterfallLoaded: LoadableHolder) {
            // The session impression is counted even when ImpressionData.from returns null; only
            // the public callback is skipped.
            adSession?.onImpression()

            val impressionData = ImpressionData.from(
                waterfallLoaded.loadResult.toLoadResult(),
                placementId
            ) ?: return
            
            showListener?.onImpression(impressionData)
        }

        override fun onClicked() {
            adTypeLogger.log(Level.INFO) { "(lid:${waterfallLoaded.loadResult.lifecycleId}) Received showListener#onClicked" }
            adSession?.onClicked()
            showListener?.onClicked()
        }

        override fun onDismissed() {
            adTypeLogger.log(Level.INFO) { "(lid:${waterfallLoaded.loadResult.lifecycleId}) Received showListener#onDismissed" }
            stateHolder.onAction(AdEvent.Dismissed) {
                adSession?.reportElapsed()
                showListener?.onDismissed()

                // Interstitials are released on dismiss; other types keep the ad and only clear
                // its show and load listeners.
                if (adType == AdType.INTERSTITIAL) {
                    release()
                } else {
                    loadedAd?.clearShowListener()
                    loadedAd?.clearLoadListener()
                }
            }
        }

        override fun onFailedToShow(adapterShowError: AdapterShowError) {
            stateHolder.onAction(AdEvent.FailedToShow) {
                // The when lists only ShowFailed; it must gain a branch if AdapterShowError gets
                // new subtypes.
                val showError = when (adapterShowError) {
                    is AdapterShowError.ShowFailed ->
                        ShowError.ShowFailed(adapterShowError.adapterCode, adapterShowError.message)
                }
                adSession?.onShowError(showError)
                handleFailedToShow(
                    showError,
                    waterfallLoaded.loadResult
                )
                // Release follows the report, so the listener is notified while the ad is still
                // held.
                release()
            }
        }
    }
}
