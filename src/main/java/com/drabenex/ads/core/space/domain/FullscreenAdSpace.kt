/*
 * Drives a fullscreen adapter for one activity: construction starts a load at once, and the space
 * loads again after each completed, canceled or failed show, so another ad is ready. Each load,
 * show or status call first refreshes the tracking properties, and load and show also make
 * DefaultObserver the adapter's only observer. That observer passes adapter events, except status
 * replies, to the space's subscribers on the UI thread, with reward or error properties added.
 */
package com.drabenex.ads.core.space.domain

import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.space.domain.lifecycle.ActivityLifecycleCallbacks
import com.drabenex.ads.core.space.domain.lifecycle.ActivityLifecycleCallbacks.ActivityLifecycleEvent
import com.drabenex.ads.core.utils.ActivityLifecycleEventType
import com.drabenex.ads.core.utils.Observable
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.xads.logger.AdsLogger
import java.util.Locale

class FullscreenAdSpace private constructor(
    private val adAdapter: AdAdapter,
    private val name: String,
    private val targetConfig: FullscreenAdTargetConfig,
    private val observableSupport: ObservableSupport<AdSpaceEvent>
) : AdSpace,
    Observer<ActivityLifecycleEvent>,
    Observable<AdSpaceEvent> by observableSupport {

    /**
     * Declared before the init block so it exists when preload registers it; property initializers
     * and init blocks run in source order.
     */
    private val adViewObserver: Observer<AdSpaceEvent> = DefaultObserver(this)

    init {
        // Because this runs on construction, a new space requests a load without any call from its
        // owner.
        preload()
    }

    constructor(
        adAdapter: AdAdapter,
        name: String,
        targetConfig: FullscreenAdTargetConfig
    ) : this(
        adAdapter,
        name,
        targetConfig,
        ObservableSupport()
    )

    fun registerCallbacks(activityCallback: ActivityLifecycleCallbacks) {
        activityCallback.register(this, targetConfig.activity)
    }

    override fun status(): AdStatus {
        log("status")
        setTrackingPropertiesToAdapter()
        return adAdapter.requestStatus()
    }

    override fun preload() {
        log("load")
        takeAdapterOwnership()
        setTrackingPropertiesToAdapter()
        adAdapter.requestLoad(targetConfig)
    }

    override fun show() {
        log("show")
        takeAdapterOwnership()
        setTrackingPropertiesToAdapter()
        adAdapter.showOn(targetConfig)
    }

    private fun takeAdapterOwnership() {
        setObserver()
    }

    private fun setObserver() {
        adAdapter.clearObservers()
        adAdapter.addObserver(adViewObserver)
    }

    private fun setTrackingPropertiesToAdapter(extraProperties: Map<String, Any> = emptyMap()) {
        adAdapter.setCustomProperties(createTrackingProperties(extraProperties))
    }

    private fun createTrackingProperties(extraProperties: Map<String, Any>): CustomTrackingProperties {
        // The space pair is added last, so with Kotlin's Map plus it replaces any "space" key in
        // extraProperties.
        return targetConfig.customTrackingProperties +
            CustomTrackingProperties.from(extraProperties.toMutableMap() + ("space" to name))
    }

    override fun dispose() {
        log("space disposed, clearing observers")
        // Only this space's links are cut, meaning its subscribers and its observer on the
        // adapter; the adapter itself is not disposed here.
        clearObservers()
        adAdapter.removeObserver(adViewObserver)
    }

    private fun log(message: String) {
        AdsLogger.debug(getLogTag(), message)
    }

    private fun getLogTag(): String {
        val adConfig = adAdapter.adConfig
        return "${adConfig.server}-${adConfig.type}".lowercase(Locale.US)
    }

    override fun notify(event: ActivityLifecycleEvent) {
        if (event.type == ActivityLifecycleEventType.DESTROYED) {
            log("DESTROYED: clearing observers")
            clearObservers()
            adAdapter.removeObserver(adViewObserver)
        }
    }

    private class DefaultObserver(val adSpace: FullscreenAdSpace) : Observer<AdSpaceEvent> {
        override fun notify(event: AdSpaceEvent) {
            // Replies to status requests stop here: they reach no subscriber and start no reload.
            if (event.hasAnyTypeOf(AdSpaceEventType.STATUS_READY, AdSpaceEventType.STATUS_NOT_READY)) return
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise, so subscribers get every forwarded event there.
            adSpace.targetConfig.activity.runOnUiThread(Runnable {
                adSpace.observableSupport.notify(
                    AdSpaceEvent(
                        event.type,
                        event.adConfig,
                        extraProperties(event)
                    )
                )
            })

            if (listOf(AdSpaceEventType.COMPLETED, AdSpaceEventType.CANCELED, AdSpaceEventType.FAILED_SHOW)
                    .contains(event.type)) {
                // A preload after the ad ends or fails to show means the next show has a fresh ad;
                // preload also makes this observer the adapter's only observer again.
                adSpace.preload()
            }
        }

        private fun extraProperties(adSpaceEvent: AdSpaceEvent): CustomTrackingProperties =
            CustomTrackingProperties.from(
                when (adSpaceEvent.type) {
                    AdSpaceEventType.IMPRESSION -> rewardProperties(adSpaceEvent)
                    // For CLOSED and COMPLETED, only whether an error was present is reported, as
                    // error = 1, never the error value itself.
                    AdSpaceEventType.CLOSED, AdSpaceEventType.COMPLETED -> errorProperty(adSpaceEvent)
                    else -> emptyMap()
                }
            )

        private fun rewardProperties(adSpaceEvent: AdSpaceEvent) =
            adSpaceEvent.extraTrackingProperties.get()
                .filterKeys {
                    it == "reward_name" || it == "reward_value"
                }
                .takeIf { it.size == 2 } ?: emptyMap()

        private fun errorProperty(adSpaceEvent: AdSpaceEvent) =
            if (adSpaceEvent.extraTrackingProperties.get().containsKey("error"))
                mapOf("error" to 1)
            else
                emptyMap()
    }
}
