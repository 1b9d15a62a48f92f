/*
 * Tracks one banner slot: it creates a mediated banner once, publishes it through currentBanner,
 * and reports ad events to tracking. load runs only while currentBanner is still
 * ShowingPlaceHolder, and it moves the state to AttachMediatedBanner; onBannerLoaded then moves it
 * to ShowingMediatedBanner. The loading flag is shared by load, onAttached and the loaded and
 * failed callbacks, so onAttached starts a new load only after the previous one has finished. Each
 * onBanner method sends one TrackingEvent whose properties carry the lifecycle state set by
 * onResume, onPause and onDestroy.
 */
package com.drabenex.xads.sponsored.delivery

import android.content.Context

import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import com.drabenex.xads.sponsored.domain.action.MediatedBannerViewFactory
import com.drabenex.xads.sponsored.domain.action.TrackEventAction
import com.drabenex.xads.sponsored.domain.model.TrackingEvent

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class BannerViewModel internal constructor(
    private val mediatedFactory: MediatedBannerViewFactory,
    private val adName: String,
    private val trackEventAction: TrackEventAction,
) {
    /**
     * Null until load gets a banner from the factory, and it stays null if the factory returns
     * null.
     */
    private var mediatedBanner: MediatedBannerView? = null
    /**
     * True from the start of a load until onBannerLoaded or onBannerFailed clears it.
     */
    private var loading = false
    /**
     * Holds one of the companion constants. It starts as CREATED and is sent as the state property
     * of every tracked event.
     */
    private var state = CREATED

    private val _currentBanner: MutableStateFlow<BannerViewState> =
        MutableStateFlow(BannerViewState.ShowingPlaceHolder)
    val currentBanner: StateFlow<BannerViewState> = _currentBanner

    fun load(context: Context, bannerEventListener: BannerEventListener) {
        // Once a banner has been published, the state is no longer ShowingPlaceHolder, so repeated
        // load calls create nothing. If the factory returns null, no load starts and the
        // placeholder stays.
        if (currentBanner.value is BannerViewState.ShowingPlaceHolder) {
            loading = true
            mediatedBanner = mediatedFactory.create(adName, bannerEventListener, context)
            mediatedBanner?.let {
                it.load()
                _currentBanner.value = BannerViewState.AttachMediatedBanner(it)
            }
        }
    }

    /**
     * Reloads the existing banner when no load is in flight, for example after a failure. Before
     * load has created a banner, it only sets loading.
     */
    fun onAttached() {
        if (!loading) {
            mediatedBanner?.load()
            loading = true
        }
    }

    fun onBannerClicked(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerClicked")
        trackEventAction.execute(TrackingEvent.Click(appendStateProperty(properties)))
    }

    fun onBannerLoaded(properties: Map<String, Any?>) {
        loading = false
        AdsLogger.debug("BannerViewModel", "onBannerLoaded")
        _currentBanner.value = BannerViewState.ShowingMediatedBanner
        trackEventAction.execute(TrackingEvent.Load(appendStateProperty(properties)))
    }

    fun onBannerFailed(properties: Map<String, Any?>) {
        loading = false
        AdsLogger.debug("BannerViewModel", "onBannerFailed")
        // Unlike onBannerLoaded, this leaves currentBanner unchanged, so the banner stays attached
        // and a later onAttached can load it again.
        trackEventAction.execute(TrackingEvent.FailedToLoad(appendStateProperty(properties)))
    }

    fun onBannerNetworkImpression(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerNetworkImpression")
        trackEventAction.execute(
            TrackingEvent.NetworkImpression(
                appendStateProperty(properties)
            )
        )
    }

    fun onBannerImpression(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerImpression")
        trackEventAction.execute(TrackingEvent.Impression(appendStateProperty(properties)))
    }

    fun onBannerPrebid(properties: Map<String, Any?>) {
        AdsLogger.d("onBannerPrebid")
        trackEventAction.execute(TrackingEvent.Prebid(appendStateProperty(properties)))
    }

    fun onBannerRequested(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerRequested")
        trackEventAction.execute(TrackingEvent.Request(appendStateProperty(properties)))
    }

    fun onBannerHidden(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerHidden")
        trackEventAction.execute(TrackingEvent.Hidden(appendStateProperty(properties)))
    }

    fun onBannerNotReady(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerNotReady")
        trackEventAction.execute(TrackingEvent.NotReady(appendStateProperty(properties)))
    }

    fun onResume() {
        state = RESUMED
    }

    fun onPause() {
        state = PAUSED
    }

    fun onDestroy() {
        state = DESTROYED
    }

    /**
     * Copies the map without its null values (the tracker takes none), so the caller's properties
     * are untouched. For example, {"network": "x"} while paused becomes {"network": "x", "state":
     * "paused"}; an existing "state" key is overwritten.
     */
    @Suppress("UNCHECKED_CAST")
    private fun appendStateProperty(properties: Map<String, Any?>): Map<String, Any> {
        return (properties.filterValues { it != null } as Map<String, Any>).toMutableMap().also { it["state"] = state }
    }

    companion object {
        const val RESUMED = "resumed"
        const val PAUSED = "paused"
        const val DESTROYED = "destroyed"
        const val CREATED = "created"
    }
}
