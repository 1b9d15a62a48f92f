/*
 * Adapts an XMediator rewarded ad to the fullscreen adapter contract. It uses the same load,
 * listener and waterfall-caching flow as the interstitial adapter, plus reward tracking.
 * onEarnedReward sets rewardGranted. On dismissal the adapter reports CLOSED, then COMPLETED if
 * the reward is already granted; otherwise it starts the CheckerWithRetries that show() created,
 * which is given checkRewardedVideo and notifyCancelled. show() must therefore run before
 * dismissal for the retries to exist. clear() drops the ad, resets the flag and disposes the
 * checker.
 */
package com.drabenex.xads.xmediator.fullscreen

import android.app.Activity
import android.content.Context

import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdStatus.AVAILABLE
import com.drabenex.ads.core.space.domain.AdStatus.UNAVAILABLE
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenNetworkAdapter
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.CANCELED
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.CLICK
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.CLOSED
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.COMPLETED
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.FAILED_LOAD
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.FAILED_SHOW
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.IMPRESSION
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.LOADED
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.SHOW
import com.drabenex.ads.core.utils.CheckerWithRetries
import com.drabenex.xads.xmediator.getDynamicDeviceProperties
import com.drabenex.xads.xmediator.tags.Toggles
import com.drabenex.xads.xmediator.tracking.toMap
import com.drabenex.xads.xmediator.tracking.toCustomTrackingProperties
import com.drabenex.xmediator.core.api.Rewarded
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * Rewarded adapter backed by XMediator. A new rewarded ad is created and loaded on every
 * load() call.
 */
internal class XMediatorRewardedAdapter : FullscreenNetworkAdapter<Unit> {

    override var eventCallback: ((NetworkAdapterEvent, CustomTrackingProperties) -> Unit)? = null

    override var prebidCallback: ((adSpaceEvent: AdSpaceEvent) -> Unit)? = null

    private var rewarded: Rewarded? = null
    /**
     * Built anew on each show(). If show() was never called it stays null, and a dismissal then
     * starts no retries.
     */
    private var checkerWithRetries: CheckerWithRetries? = null
    /**
     * Set by onEarnedReward and reset only in clear().
     */
    private var rewardGranted: Boolean = false
    private var cachedWaterfallProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties

    /**
     * A null rewarded ad reports UNAVAILABLE.
     */
    override fun status(): AdStatus =
        if (rewarded?.isReady() == true) { AVAILABLE } else { UNAVAILABLE }

    override fun load(
        context: Context,
        isDebug: Boolean,
        adConfig: AdSpaceConfiguration,
        requestBids: suspend () -> Unit?
    ) {
        // Loading needs an Activity. With a plain Context the load fails at once with empty
        // properties.
        val activity = context as? Activity
        if (activity == null) {
            notify(FAILED_LOAD, CustomTrackingProperties.emptyTrackingProperties)
        } else {
            rewarded = Rewarded.create(activity, adConfig.id, isDebug)
            rewarded?.setListener(AdapterRewardedListener(adConfig))
            rewarded?.load()
        }
    }

    override fun show(activity: Activity) {
        // After dismissal, keeps checking for the reward and reports a cancel if it never arrives
        checkerWithRetries =
            CheckerWithRetries(MAX_RETRIES, RETRY_TIME, ::checkRewardedVideo, ::notifyCancelled)
        rewarded?.show(activity)
    }

    /**
     * This is called directly on dismissal and is also the checker's test. It sends COMPLETED
     * whenever the reward is granted and returns the flag, so a true result means COMPLETED was
     * already sent.
     */
    private fun checkRewardedVideo(): Boolean {
        if (rewardGranted) {
            notify(COMPLETED)
        }
        return rewardGranted
    }

    /**
     * Handed to the checker as the outcome when the reward check never succeeds.
     */
    private fun notifyCancelled() {
        notify(CANCELED)
    }

    override fun clear() {
        cachedWaterfallProperties = CustomTrackingProperties.emptyTrackingProperties
        rewarded?.destroy()
        rewarded?.setListener(null)
        rewarded = null
        // Resetting the flag and disposing the checker means the next show() starts with no reward
        // and no earlier checker.
        rewardGranted = false
        checkerWithRetries?.dispose()
        checkerWithRetries = null
    }

    /**
     * Merges the cached waterfall properties with the device properties for the event type.
     */
    override fun getExtraTrackingProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        cachedWaterfallProperties + getDynamicDeviceProperties(adSpaceEventType)

    /**
     * Declared inner so that its callbacks can update the adapter's cache and reward flag.
     * adConfig serves only the prebid event.
     */
    inner class AdapterRewardedListener(private val adConfig: AdSpaceConfiguration) :
        Rewarded.Listener {
        override fun onLoaded(loadResult: LoadResult) {
            cachedWaterfallProperties = loadResult.toCustomTrackingProperties()
            notify(LOADED)
        }

        override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) {
            // Only a no-fill refreshes the cache, using empty when no load result comes with it.
            if (loadError is LoadError.NoFill) {
                cachedWaterfallProperties =
                    loadResult?.toCustomTrackingProperties() ?: CustomTrackingProperties.emptyTrackingProperties
            }
            notify(FAILED_LOAD, loadErrorProperty(loadError))
        }

        override fun onClicked() {
            notify(CLICK)
        }

        override fun onShowed() {
            // Showing does not count an impression here. With the toggle off, onEarnedReward
            // reports it instead.
            notify(SHOW)
        }

        override fun onPrebiddingFinished(result: PrebiddingResults) {
            prebidCallback?.invoke(
                AdSpaceEvent(
                    AdSpaceEventType.PREBID,
                    adConfig,
                    CustomTrackingProperties.from(result.toMap()))
            )
        }

        // Example: if the reward arrived before dismissal, this sends CLOSED then COMPLETED at
        // once. If it has not, the checker starts, and it keeps calling checkRewardedVideo until
        // the reward shows up or the retries run out and CANCELED is sent.
        override fun onDismissed() {
            notify(CLOSED)
            if (!checkRewardedVideo()) {
                checkerWithRetries?.start()
            }
        }

        override fun onImpression(impressionData: ImpressionData) {
            if (Toggles.isTrackImpressionOnImpressionEventEnabled()) {
                // The impression's waterfall replaces the one cached at load for later tracking
                // and show-failure text.
                cachedWaterfallProperties = impressionData.waterfallResult.toCustomTrackingProperties()
                notify(IMPRESSION)
            }
        }

        override fun onEarnedReward() {
            rewardGranted = true
            // With the toggle off, the earned reward stands in as the impression. With it on,
            // onImpression reports it, so only one of the two sends IMPRESSION.
            if (!Toggles.isTrackImpressionOnImpressionEventEnabled()) {
                notify(IMPRESSION)
            }
        }

        override fun onFailedToShow(showError: ShowError) {
            // The error text takes its network from the cached waterfall properties.
            notify(FAILED_SHOW, presentErrorProperty(cachedWaterfallProperties, showError))
        }
    }

    /**
     * Retry count and retry time passed to each CheckerWithRetries built in show().
     */
    companion object {
        private const val MAX_RETRIES = 4
        private const val RETRY_TIME = 500L
    }
}
