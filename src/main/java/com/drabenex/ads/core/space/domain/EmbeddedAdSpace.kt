/*
 * Binds an embedded adapter to one target view group, passing the adapter's events on to the
 * space's own subscribers and holding back a show until the ad loads. Both preload and show first
 * make this space the adapter's only observer and refresh its tracking properties. Show then
 * either displays the ad at once or sets pendingShow and requests a load, which DefaultObserver
 * completes on LOADED.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.space.domain.adapter.IEmbeddedAdapter
import com.drabenex.ads.core.space.domain.lifecycle.ActivityLifecycleCallbacks
import com.drabenex.ads.core.space.domain.lifecycle.ActivityLifecycleCallbacks.ActivityLifecycleEvent
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.xads.logger.AdsLogger
import java.util.Locale

class EmbeddedAdSpace(
    private val adAdapter: IEmbeddedAdapter,
    private val name: String,
    private val targetConfig: EmbeddedAdTargetConfig,
    private val observableSupport: ObservableSupport<AdSpaceEvent> = ObservableSupport()
) :
    AdSpace,
    Observer<ActivityLifecycleEvent>,
    Observable<AdSpaceEvent> by observableSupport {

    private val adViewObserver: Observer<AdSpaceEvent> = DefaultObserver(this)
    /**
     * Set when show is asked for before the ad is available; the next LOADED event shows the ad,
     * and showAdapter clears the flag.
     */
    private var pendingShow = false

    init {
        // Properties are applied at construction, so the adapter carries this space's name before
        // any load or show; preload and show apply them again.
        setSpaceTrackingPropertiesToAdapter()
    }

    fun registerCallbacks(activityCallback: ActivityLifecycleCallbacks) {
        if (targetConfig.activity != null) {
            activityCallback.register(this, targetConfig.activity)
        }
    }

    override fun status(): AdStatus {
        log("status")
        return adAdapter.status()
    }

    private fun isAvailable(): Boolean {
        return status() == AdStatus.AVAILABLE
    }

    override fun preload() {
        log("load")
        setObserver()
        setSpaceTrackingPropertiesToAdapter()
        adAdapter.requestLoad(targetConfig)
    }

    override fun show() {
        log("show")
        setObserver()
        setSpaceTrackingPropertiesToAdapter()
        showIfNeeded()
    }

    private fun showIfNeeded() {
        trackIntentionShow()
        if (isAvailable()) {
            showAdapter()
            return
        }
        // For example, if show() is called while the status is not AVAILABLE, the intention is
        // still tracked, the flag is set, and a load is requested instead of a show.
        pendingShow = true
        adAdapter.requestLoad(targetConfig)
    }

    private fun trackIntentionShow() {
        adAdapter.trackIntentionShow()
    }

    private fun showAdapter() {
        pendingShow = false
        adAdapter.showOn(targetConfig)
    }

    private fun setObserver() {
        // Clearing first leaves this space's observer as the adapter's only observer, so no other
        // listener receives the adapter's events.
        adAdapter.clearObservers()
        adAdapter.addObserver(adViewObserver)
    }

    private fun setSpaceTrackingPropertiesToAdapter() {
        adAdapter.setCustomProperties(createSpaceTrackingProperties())
    }

    private fun createSpaceTrackingProperties() =
        targetConfig.customTrackingProperties +
            CustomTrackingProperties.from("space" to name)

    override fun dispose() {
        adAdapter.dispose()
    }

    private fun log(message: String) {
        AdsLogger.debug(getLogTag(), message)
    }

    private fun getLogTag(): String {
        val adConfiguration = adAdapter.adConfiguration
        // Locale.US keeps the lowercasing the same whatever the device locale is; a server X and a
        // type Y give the tag "x-y".
        return "${adConfiguration.server}-${adConfiguration.type}".lowercase(Locale.US)
    }

    override fun notify(event: ActivityLifecycleEvent) {
        if (event.type == ActivityLifecycleEventType.DESTROYED) {
            log("DESTROYED: clearing observers")
            clearObservers()
            // The adapter is detached only if it still sits in this space's target group; if it
            // now shows in another group, it is left in place.
            if (targetConfig.targetViewGroup == adAdapter.currentViewGroup()) {
                adAdapter.detach()
                adAdapter.removeObserver(adViewObserver)
            }
        }
    }

    private class DefaultObserver(val adSpace: EmbeddedAdSpace) : Observer<AdSpaceEvent> {
        override fun notify(event: AdSpaceEvent) {
            // post queues the re-emission on the view's thread, so the pending show below can
            // start before subscribers receive LOADED.
            adSpace.targetConfig.targetViewGroup.post {
                adSpace.observableSupport.notify(AdSpaceEvent(event.type, event.adConfig))
            }
            if (event.has(AdSpaceEventType.LOADED) && adSpace.pendingShow) {
                adSpace.showAdapter()
            }
        }
    }
}
