/*
 * Wraps an AdAdapter so that showing a fullscreen ad also watches the host's lifecycle, and
 * re-emits every delegate event to this wrapper's own observers. showOn attaches one shared
 * lifecycle observer before delegating. A pause followed by a resume starts a 2000 ms timer; if no
 * completed, canceled, failed-show or closed event arrives first, the wrapper sends synthetic
 * CLOSED and COMPLETED events with an error code to the delegate's notify. Any of those four
 * events detaches the observer and cancels the timer, and every other call goes straight to the
 * delegate.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.mask

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.domain.FullscreenAdTargetConfig
import com.drabenex.ads.core.space.domain.adapter.AdAdapter
import com.drabenex.ads.core.utils.ObservableSupport
import com.drabenex.ads.core.utils.Observer
import com.drabenex.xads.logger.AdsLogger

import java.lang.ref.WeakReference

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Decorates an [AdAdapter] to add background masking on fullscreen ads.
 */
class AdAdapterWithBackgroundMaskSupport(
    private val delegate: AdAdapter
) : AdAdapter {

    /**
     * Built during construction, so the forwarding observer is on the delegate before anyone can
     * subscribe here; outside observers receive delegate events only through it.
     */
    private val observableSupport = ObservableSupport<AdSpaceEvent>().also { registerForwardingObserver(it) }

    private var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null

    /**
     * One instance is reused for every show; addMask attaches it to the host lifecycle and
     * removeMask detaches it.
     */
    private val maskLifecycleObserver = object : LifecycleObserver {
        // Set on pause, so a resume that does not follow a pause starts no timeout.
        private var isPaused = false
        private val coroutineScope = MainScope()
        private var currentJob: Job? = null

        // Called on every terminal event so a pending timeout cannot fire after the ad has ended,
        // and the next show starts unpaused.
        fun reset() {
            isPaused = false
            currentJob?.cancel()
            currentJob = null
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            if (isPaused) {
                isPaused = false
                // Completes with an error if the ad has not finished shortly after resuming
                currentJob = coroutineScope.launch {
                    // Example: pause, then resume at t=0; if COMPLETED arrives at t=1500 ms,
                    // removeMask cancels this job, otherwise at t=2000 ms CLOSED and COMPLETED are
                    // sent with error 1.
                    delay(2000L)
                    // Stops the block if reset cancelled the job while the delay was ending.
                    ensureActive()
                    notifyCompletedWithError(MISSING_COMPLETION_AD_CALLBACKS)
                }
            }
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        fun onPause() {
            isPaused = true
        }
    }

    /**
     * Runs from the observableSupport initializer, so it may only capture later-declared members
     * such as maskLifecycleObserver; they are used only when events arrive.
     */
    private fun registerForwardingObserver(observableSupport: ObservableSupport<AdSpaceEvent>) {
        delegate.addObserver(object : Observer<AdSpaceEvent> {
            override fun notify(event: AdSpaceEvent) {
                // These four types end a show, so the lifecycle watch and its timer are dropped
                // before the event is passed on.
                if (event.hasAnyTypeOf(
                        AdSpaceEventType.COMPLETED,
                        AdSpaceEventType.CANCELED,
                        AdSpaceEventType.FAILED_SHOW,
                        AdSpaceEventType.CLOSED
                    )
                ) {
                    AdsLogger.debug("Ads-Mask", "Closing mask after event [${event.type}]")
                    removeMask()
                }
                // Every event, terminal or not, is re-emitted to this wrapper's observers.
                observableSupport.notify(event)
            }
        })
    }

    override fun requestLoad(targetConfig: AdTargetConfig) {
        delegate.requestLoad(targetConfig)
    }

    override fun showOn(targetConfig: AdTargetConfig) {
        // Only fullscreen targets get the lifecycle watch, and it is attached before
        // delegate.showOn so a pause while the ad opens is already recorded.
        if (targetConfig is FullscreenAdTargetConfig) {
            addMask(targetConfig)
        }

        delegate.showOn(targetConfig)
    }

    private fun addMask(targetConfig: FullscreenAdTargetConfig) {
        AdsLogger.debug("Ads-Mask", "Showing mask")
        val lifecycleOwner = targetConfig.lifecycleOwner
        // Held weakly so the wrapper does not keep the host alive after the show.
        lifecycleOwnerRef = WeakReference(lifecycleOwner)
        lifecycleOwner.lifecycle.addObserver(maskLifecycleObserver)
    }

    private fun removeMask() {
        AdsLogger.debug("Ads-Mask", "Removing mask..")
        maskLifecycleObserver.reset()
        // If the owner was never set or has been collected, only the reset above takes effect and
        // nothing is detached.
        lifecycleOwnerRef?.get()?.lifecycle?.removeObserver(maskLifecycleObserver)
        lifecycleOwnerRef?.clear()
    }

    override fun addObserver(observer: Observer<AdSpaceEvent>) {
        observableSupport.addObserver(observer)
    }

    override fun removeObserver(observer: Observer<AdSpaceEvent>) {
        observableSupport.removeObserver(observer)
    }

    override fun clearObservers() {
        observableSupport.clearObservers()
    }

    override fun notify(event: AdSpaceEvent) {
        delegate.notify(event)
    }

    /**
     * Sends CLOSED and then COMPLETED through the delegate's notify, both tagged with the same
     * code.
     */
    internal fun notifyCompletedWithError(code: Int) {
        delegate.notify(adEvent(AdSpaceEventType.CLOSED, code))
        delegate.notify(adEvent(AdSpaceEventType.COMPLETED, code))
    }

    /**
     * Starts from the delegate's extra properties for this type and adds an "error" entry; code 1
     * adds error=1 alongside them.
     */
    private fun adEvent(type: AdSpaceEventType, code: Int) = AdSpaceEvent(
        type,
        adConfig,
        delegate.getEventExtraProperties(type).plus(CustomTrackingProperties.from("error" to code))
    )

    override fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType) =
        delegate.getEventExtraProperties(adSpaceEventType)

    override fun setCustomProperties(customTrackingProperties: CustomTrackingProperties) {
        delegate.setCustomProperties(customTrackingProperties)
    }

    override fun requestStatus() = delegate.requestStatus()

    override fun dispose() {
        delegate.dispose()
    }

    override val adConfig: AdAdapterConfiguration
        get() = delegate.adConfig

    /**
     * Code 1 marks a show that was paused and resumed but produced no terminal event within the
     * timeout.
     */
    private companion object ErrorCodes {
        const val MISSING_COMPLETION_AD_CALLBACKS = 1
    }
}
