/*
 * Drives one fullscreen ad through a load-and-show state machine (IDLE, LOADING, LOADED,
 * PRESENTING) on top of a FullscreenNetworkAdapter, and reports each step as an AdSpaceEvent.
 * Calls come in through requestLoad and showOn. The network adapter reports back through the
 * callbacks wired in init, and each of its events is accepted only in the state it belongs to,
 * then tracked, then moves the state. Every tracked event gets lifecycle and network properties
 * appended and goes to both the tracker and the observers.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.fullscreen

import android.app.Activity
import android.content.Context
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.activity
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.applicationContext
import com.drabenex.ads.core.space.domain.tracking.Tracker
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenAdAdapter.State
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenAdAdapter.State.IDLE
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenAdAdapter.State.LOADING
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.FullscreenAdAdapter.State.PRESENTING
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.CANCELED
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.CLICK
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.CLOSED
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.COMPLETED
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.FAILED_LOAD
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.FAILED_SHOW
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.IMPRESSION
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.NetworkAdapterEvent.SHOW
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.context.LeakContextResolver
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.ads.prebid.PrebidConfiguration

internal class FullscreenAdAdapter<T>(
    private val isDebug: Boolean,
    private val prebidServiceWrapper: PrebidServiceWrapper<T>? = null,
    private val tracker: Tracker,
    private val networkAdapter: FullscreenNetworkAdapter<T>,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport(),
    override val adConfig: AdSpaceConfiguration
) : Observable<AdSpaceEvent>, AdAdapter {

    private val lifecycle = AdapterLifecycle()
    private var currentState = IDLE

    /**
     * Set only by FAILED_LOAD and reset by each accepted load. It lets a show attempt in IDLE
     * report not_available rather than not_requested.
     */
    private var lastRequestFailed = false
    /**
     * Holds only the latest config requested while not IDLE, so an earlier one is overwritten. It
     * is replayed after COMPLETED, CANCELED or FAILED_SHOW, but not after FAILED_LOAD.
     */
    private var pendingAdTargetConfig: AdTargetConfig? = null

    /**
     * Routes the network adapter's events into the state machine, and sends prebid events from
     * both sources straight to tracking.
     */
    init {
        networkAdapter.eventCallback = ::onNetworkAdapterEvent
        networkAdapter.prebidCallback = ::onPrebidEvent
        prebidServiceWrapper?.notifyEvent = ::onPrebidEvent
    }

    /**
     * Returns the network adapter's status and tracks it as STATUS_READY or STATUS_NOT_READY.
     * DISABLED is returned without an event.
     */
    override fun requestStatus(): AdStatus =
        networkAdapter.status().also(::trackStatus)

    override fun requestLoad(targetConfig: AdTargetConfig) {

        // Not IDLE means a load or presentation is in progress, so the request is parked instead
        // of starting a second one, and nothing is tracked for it.
        if (currentState isNot IDLE) {
            pendingAdTargetConfig = targetConfig
            return
        }

        currentState = LOADING
        lastRequestFailed = false

        // Renews the lifecycle id before REQUESTED is tracked, so that event and all later ones of
        // this attempt carry the new id and counter.
        lifecycle.increment()
        track(AdSpaceEvent(AdSpaceEventType.REQUESTED, adConfig))

        val context = LeakContextResolver().context(targetConfig.getContext())

        // The network adapter calls onRequestBids when it wants bids. Without a prebid wrapper
        // that yields null.
        networkAdapter.load(context, isDebug, adConfig) { onRequestBids() }
    }

    override fun showOn(targetConfig: AdTargetConfig) {
        // Tracked on every call, even when the ad is already presenting.
        track(AdSpaceEvent(AdSpaceEventType.INTENTION_SHOW, adConfig))

        if (currentState == PRESENTING)
            return

        countX3MReadyStatus()

        if (currentState isNot State.LOADED) {
            track(
                AdSpaceEvent(
                    AdSpaceEventType.FAILED_SHOW,
                    adConfig,
                    getShowFailureReason()
                )
            )
            return
        }

        currentState = PRESENTING

        targetConfig.activity?.let { activity ->
            networkAdapter.show(LeakContextResolver().context(activity) as Activity)
        }
    }

    private fun countX3MReadyStatus() {
        networkAdapter.status()
    }

    /**
     * Drops, without tracking, any event that arrives outside its valid state, e.g. a late
     * FAILED_LOAD while LOADED. Tracking comes before the transition, and the transition before
     * cleanup, so a replayed parked load sees IDLE and is not parked again.
     */
    internal fun onNetworkAdapterEvent(networkAdapterEvent: NetworkAdapterEvent, properties: CustomTrackingProperties) {
        if (currentState isNot networkAdapterEvent.getValidState()) {
            return
        }
        track(AdSpaceEvent(networkAdapterEvent.adSpaceEventType, adConfig, properties))
        transitionState(networkAdapterEvent)
        clearAdapterOnComplete(networkAdapterEvent)
    }

    private fun transitionState(networkAdapterEvent: NetworkAdapterEvent) {
        networkAdapterEvent.getTargetState()?.let { state ->
            currentState = state
        }
    }

    /**
     * Example: while PRESENTING, requestLoad(B) parks B. COMPLETED then sets IDLE, clears the
     * network adapter and calls requestLoad(B), which starts loading at once.
     */
    private fun clearAdapterOnComplete(networkAdapterEvent: NetworkAdapterEvent) {
        when (networkAdapterEvent) {
            COMPLETED,
            CANCELED,
            FAILED_SHOW -> {
                networkAdapter.clear()
                pendingAdTargetConfig?.let {
                    pendingAdTargetConfig = null
                    requestLoad(it)
                }
            }
            // The state is already IDLE here, but a parked config stays parked.
            FAILED_LOAD -> {
                networkAdapter.clear()
                lastRequestFailed = true
            }
            else -> Unit
        }
    }

    /**
     * Handed to the network adapter as its bid supplier. Extras from the space configuration
     * become the prebid configuration.
     */
    private suspend fun onRequestBids(): T? =
        prebidServiceWrapper?.getPrebids(PrebidConfiguration(adConfig.extras))

    internal fun onPrebidEvent(adSpaceEvent: AdSpaceEvent) {
        track(adSpaceEvent)
    }

    /**
     * Only COMPLETED goes through the state machine, so it is honoured only while PRESENTING and
     * ends the presentation. Any other event is tracked as is.
     */
    override fun notify(event: AdSpaceEvent) {
        if (event.type == AdSpaceEventType.COMPLETED) {
            onNetworkAdapterEvent(COMPLETED, event.extraTrackingProperties)
        } else {
            track(event)
        }
    }

    /**
     * Called only from showOn after PRESENTING and LOADED are ruled out, so the throwing branch is
     * not reached from there.
     */
    private fun getShowFailureReason(): CustomTrackingProperties {
        return when (currentState) {
            IDLE -> CustomTrackingProperties.from("reason" to (if (lastRequestFailed) "not_available" else "not_requested"))
            LOADING -> CustomTrackingProperties.from("reason" to "not_ready")
            State.LOADED,
            PRESENTING -> throw IllegalStateException("State $currentState has no show failure reason.")
        }
    }

    // region tracking

    private fun trackStatus(adStatus: AdStatus) {
        when (adStatus) {
            AdStatus.DISABLED -> null
            AdStatus.AVAILABLE -> AdSpaceEventType.STATUS_READY
            AdStatus.UNAVAILABLE -> AdSpaceEventType.STATUS_NOT_READY
        }?.let { type ->
            track(AdSpaceEvent(type, adConfig))
        }
    }

    /**
     * Impressions also get the prebid bid properties when a prebid wrapper exists, and other
     * events get none. The combined properties are appended to the event, which then goes to the
     * tracker before the observers.
     */
    private fun track(adSpaceEvent: AdSpaceEvent) {
        val extraProperties =
            if (adSpaceEvent.type == AdSpaceEventType.IMPRESSION && prebidServiceWrapper != null) {
                prebidServiceWrapper.bidsExtraProperties
            } else {
                CustomTrackingProperties.emptyTrackingProperties
            }

        adSpaceEvent.append(
            lifecycle.trackingProperties +
                networkAdapter.getExtraTrackingProperties(adSpaceEvent.type) +
                extraProperties
        ).also {
            tracker.notify(it)
            observableSupport.notify(it)
        }
    }

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties =
        lifecycle.trackingProperties + networkAdapter.getExtraTrackingProperties(adSpaceEventType)

    override fun setCustomProperties(customTrackingProperties: CustomTrackingProperties) {
        // Uses the lifecycle values at call time, so a later load does not change what this call
        // gave the tracker.
        tracker.customTrackingProperties = lifecycle.trackingProperties + customTrackingProperties
    }

    override fun addObserver(observer: Observer<AdSpaceEvent>) = observableSupport.addObserver(observer)

    override fun clearObservers() = observableSupport.clearObservers()

    override fun removeObserver(observer: Observer<AdSpaceEvent>) = observableSupport.removeObserver(observer)

    override fun dispose() {
    }

    // endregion

    internal enum class State {
        IDLE, LOADING, LOADED, PRESENTING
    }
}

private infix fun State.isNot(targetState: State): Boolean =
    this != targetState

/**
 * Prefers the activity and falls back to the application context.
 */
private fun AdTargetConfig.getContext(): Context =
    activity ?: applicationContext

/**
 * Load results are accepted only while LOADING and all presentation events only while PRESENTING,
 * so no event is accepted in IDLE or LOADED.
 */
private fun NetworkAdapterEvent.getValidState(): State =
    when (this) {
        NetworkAdapterEvent.LOADED,
        FAILED_LOAD -> LOADING
        CLICK,
        SHOW,
        IMPRESSION,
        CLOSED,
        COMPLETED,
        FAILED_SHOW,
        CANCELED -> PRESENTING
    }

/**
 * Null keeps the current state, since impressions, clicks, shows and closes happen
 * mid-presentation. Failures and endings return to IDLE.
 */
private fun NetworkAdapterEvent.getTargetState(): State? =
    when (this) {
        NetworkAdapterEvent.LOADED -> State.LOADED
        IMPRESSION,
        CLOSED,
        CLICK,
        SHOW -> null
        FAILED_LOAD,
        COMPLETED,
        FAILED_SHOW,
        CANCELED -> IDLE
    }
