/*
 * Holds one banner's state: it creates or reloads the mediated banner, publishes what the view
 * should display as a StateFlow, and turns each mediation callback into a tracking event tagged
 * with the current lifecycle state. BannerView drives it, calling load, the lifecycle setters from
 * its observer and the callback methods from its event listener. Only load and onBannerLoaded
 * change the published state; the other callbacks only track.
 */
package com.drabenex.xads.banner.delivery

import android.content.Context
import com.drabenex.xads.banner.delivery.BannerViewState.AttachMediatedBanner
import com.drabenex.xads.banner.delivery.BannerViewState.ShowingMediatedBanner
import com.drabenex.xads.banner.delivery.BannerViewState.ShowingPlaceHolder
import com.drabenex.xads.banner.domain.actions.LoadBannerViewAction
import com.drabenex.xads.banner.domain.actions.TrackEventAction
import com.drabenex.xads.banner.domain.model.TrackingEvent.Click
import com.drabenex.xads.banner.domain.model.TrackingEvent.Fail
import com.drabenex.xads.banner.domain.model.TrackingEvent.Hidden
import com.drabenex.xads.banner.domain.model.TrackingEvent.Impression
import com.drabenex.xads.banner.domain.model.TrackingEvent.Load
import com.drabenex.xads.banner.domain.model.TrackingEvent.NetworkImpression
import com.drabenex.xads.banner.domain.model.TrackingEvent.NotReady
import com.drabenex.xads.banner.domain.model.TrackingEvent.Prebid
import com.drabenex.xads.banner.domain.model.TrackingEvent.Request
import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.mediation.domain.model.BannerEventListener
import com.drabenex.xads.mediation.domain.model.MediatedBannerView
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class BannerViewModel(
    private val loadBannerViewAction: LoadBannerViewAction,
    private val adName: String,
    private val trackEventAction: TrackEventAction,
) {

    /**
     * Lifecycle labels kept in state and sent with every tracking event under the "state" key.
     */
    companion object {
        const val CREATED = "created"
        const val RESUMED = "resumed"
        const val PAUSED = "paused"
        const val DESTROYED = "destroyed"
    }

    /**
     * Created on the first load and reused afterwards, so later loads reload the same banner
     * instead of asking the action again.
     */
    private var mediatedBanner: MediatedBannerView? = null
    /**
     * Starts as CREATED, changes only through the lifecycle setters and is read only by
     * appendStateProperty.
     */
    private var state = CREATED
    /**
     * Starts at ShowingPlaceHolder, so a new view shows the placeholder until a banner is
     * attached.
     */
    private val _currentBanner = MutableStateFlow<BannerViewState>(ShowingPlaceHolder)
    val currentBanner: StateFlow<BannerViewState> = _currentBanner

    /**
     * Flow: load publishes AttachMediatedBanner, the view adds the mediated view hidden, then
     * onBannerLoaded publishes ShowingMediatedBanner and the view swaps it in for the placeholder.
     */
    fun load(context: Context, bannerEventListener: BannerEventListener) {
        if(mediatedBanner == null) {
            mediatedBanner = loadBannerViewAction.execute(adName, bannerEventListener, context)
        } else {
            mediatedBanner?.load()
        }
        // If the action returns null, nothing is published and the placeholder stays.
        mediatedBanner?.let { _currentBanner.value = AttachMediatedBanner(it) }
    }

    fun updateSpaceName(space: String) {
        trackEventAction.updateSpaceName(space)
    }

    fun onBannerClicked(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerClicked")
        trackEventAction.execute(Click(appendStateProperty(properties)))
    }

    /**
     * The only callback that changes the view state; it sets ShowingMediatedBanner before tracking
     * the load.
     */
    fun onBannerLoaded(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerLoaded")
        _currentBanner.value = ShowingMediatedBanner
        trackEventAction.execute(Load(appendStateProperty(properties)))
    }

    fun onBannerFailed(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerFailed")
        trackEventAction.execute(Fail(appendStateProperty(properties)))
    }

    fun onBannerNetworkImpression(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerNetworkImpression")
        trackEventAction.execute(NetworkImpression(appendStateProperty(properties)))
    }

    fun onBannerImpression(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerImpression")
        trackEventAction.execute(Impression(appendStateProperty(properties)))
    }

    fun onBannerPrebid(properties: Map<String, Any?>) {
        AdsLogger.d("onBannerPrebid")
        trackEventAction.execute(Prebid(appendStateProperty(properties)))
    }

    fun onBannerRequested(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerRequested")
        trackEventAction.execute(Request(appendStateProperty(properties)))
    }

    fun onBannerHidden(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerHidden")
        trackEventAction.execute(Hidden(appendStateProperty(properties)))
    }

    fun onBannerNotReady(properties: Map<String, Any?>) {
        AdsLogger.debug("BannerViewModel", "onBannerNotReady")
        trackEventAction.execute(NotReady(appendStateProperty(properties)))
    }

    /**
     * Example: a click that arrives after onPause is tracked with state "paused".
     */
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
     * stay unchanged; an existing "state" key is overwritten, e.g. {"state":"x"} becomes {"state":"paused"}.
     */
    @Suppress("UNCHECKED_CAST")
    private fun appendStateProperty(properties: Map<String, Any?>): Map<String, Any> =
        (properties.filterValues { it != null } as Map<String, Any>).toMutableMap().apply { put("state", state) }
}
