/*
 * Adapts an XMediator interstitial to the fullscreen adapter contract. load() needs an Activity;
 * it creates a fresh Interstitial for the configured id and attaches a listener that turns network
 * callbacks into adapter events. The adapter and its listener share cachedWaterfallProperties: the
 * load, no-fill and impression callbacks refresh it, and getExtraTrackingProperties and
 * show-failure reporting read it back. show() and status() act on the Interstitial from the last
 * successful load(). clear() drops that ad and the cache, so a new load() is needed afterwards.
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
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.CLICK
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.CLOSED
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.COMPLETED
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.FAILED_LOAD
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.FAILED_SHOW
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.IMPRESSION
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.LOADED
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.SHOW
import com.drabenex.xads.xmediator.getDynamicDeviceProperties
import com.drabenex.xads.xmediator.tags.Toggles
import com.drabenex.xads.xmediator.tracking.toMap
import com.drabenex.xads.xmediator.tracking.toCustomTrackingProperties
import com.drabenex.xmediator.core.api.Interstitial
import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadError
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.PrebiddingResults
import com.drabenex.xmediator.core.api.entities.ShowError

/**
 * Fullscreen adapter that loads and shows interstitials through XMediator.
 */
internal class XMediatorInterstitialAdapter : FullscreenNetworkAdapter<Unit> {

    override var eventCallback: ((NetworkAdapterEvent, CustomTrackingProperties) -> Unit)? = null

    override var prebidCallback: ((adSpaceEvent: AdSpaceEvent) -> Unit)? = null

    /**
     * Null until load() gets an Activity, and null again after clear(). Every call on it is
     * null-safe, so show() without a loaded ad does nothing.
     */
    private var interstitial: Interstitial? = null
    /**
     * Waterfall details from the latest load, no-fill or impression. Starts empty and is reset by
     * clear().
     */
    private var cachedWaterfallProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties

    /**
     * Comparing to true also covers a null interstitial, which reports UNAVAILABLE.
     */
    override fun status(): AdStatus =
        if (interstitial?.isReady() == true) AVAILABLE else UNAVAILABLE

    override fun load(
        context: Context,
        isDebug: Boolean,
        adConfig: AdSpaceConfiguration,
        requestBids: suspend () -> Unit?
    ) {
        // A plain Context cannot create the ad, so the load fails at once with empty properties
        // and the current interstitial field stays as it is.
        val activity = context as? Activity
        if (activity == null) {
            notify(FAILED_LOAD, CustomTrackingProperties.emptyTrackingProperties)
        } else {
            interstitial = Interstitial.create(activity, adConfig.id, isDebug)
            // The listener is attached before load() so that the loaded or failed callback reaches
            // this adapter.
            interstitial?.setListener(AdapterInterstitialListener(adConfig))
            interstitial?.load()
        }
    }

    override fun show(activity: Activity) {
        interstitial?.show(activity)
    }

    override fun clear() {
        // Resetting the cache means tracking after clear() carries only device properties.
        cachedWaterfallProperties = CustomTrackingProperties.emptyTrackingProperties
        interstitial?.destroy()
        interstitial?.setListener(null)
        interstitial = null
    }

    /**
     * Merges the cached waterfall properties with the device properties for the given event type.
     */
    override fun getExtraTrackingProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        cachedWaterfallProperties + getDynamicDeviceProperties(adSpaceEventType)

    /**
     * Declared inner so that its callbacks can update the adapter's cache and report through the
     * adapter's notify. adConfig is used only for the prebid event.
     */
    inner class AdapterInterstitialListener(private val adConfig: AdSpaceConfiguration) :
        Interstitial.Listener {
        override fun onLoaded(loadResult: LoadResult) {
            cachedWaterfallProperties = loadResult.toCustomTrackingProperties()
            notify(LOADED)
        }

        override fun onFailedToLoad(loadError: LoadError, loadResult: LoadResult?) {
            // Only a no-fill refreshes the cache, falling back to empty when no load result comes
            // with it. Any other error keeps the properties of an earlier load.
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
            notify(SHOW)
            // With the impression toggle off, the impression is counted here at show time. With it
            // on, onImpression reports it instead, so only one of the two callbacks sends
            // IMPRESSION.
            if (!Toggles.isTrackImpressionOnImpressionEventEnabled()) {
                notify(IMPRESSION)
            }
        }

        override fun onPrebiddingFinished(result: PrebiddingResults) {
            // Prebid results go to prebidCallback as a PREBID event, not through notify. Nothing
            // is sent while that callback is unset.
            prebidCallback?.invoke(
                AdSpaceEvent(
                    AdSpaceEventType.PREBID,
                    adConfig,
                    CustomTrackingProperties.from(result.toMap()))
            )
        }

        override fun onImpression(impressionData: ImpressionData) {
            if (Toggles.isTrackImpressionOnImpressionEventEnabled()) {
                // The impression's waterfall replaces the one cached at load, so later tracking
                // and show-failure text use it.
                cachedWaterfallProperties = impressionData.waterfallResult.toCustomTrackingProperties()
                notify(IMPRESSION)
            }
        }

        override fun onDismissed() {
            // An interstitial has no reward to wait for, so a dismissal reports CLOSED and then
            // COMPLETED straight away.
            notify(CLOSED)
            notify(COMPLETED)
        }

        override fun onFailedToShow(showError: ShowError) {
            notify(FAILED_SHOW, presentErrorProperty(cachedWaterfallProperties, showError))
        }
    }
}
