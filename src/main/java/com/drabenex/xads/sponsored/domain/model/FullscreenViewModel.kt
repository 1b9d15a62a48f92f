/*
 * Drives one mediated fullscreen ad. load passes the mediated ad a load-event listener, isReady
 * asks it directly, and show passes a show-event listener. Every mediated event becomes a
 * TrackingEvent with null-valued properties dropped. Only the terminal events (loaded, failed to
 * load, failed to show, close, cancel) are forwarded to the caller, each inside a new coroutine on
 * the scope. The callback therefore runs on the scope's dispatcher, the main one by default, and
 * does not run at all once the scope is cancelled.
 */
package com.drabenex.xads.sponsored.domain.model

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen
import com.drabenex.xads.sponsored.domain.action.LoadFullscreenListener
import com.drabenex.xads.sponsored.domain.action.ShowFullscreenListener
import com.drabenex.xads.sponsored.domain.action.TrackEventAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * One mediated fullscreen ad of a sponsored space. Load events are tracked through the action given
 * here, show events through the one given to show; the caller's listeners are called on the
 * scope, and a show listener is dropped once its lifecycle owner is destroyed.
 */
open class FullscreenViewModel(
    private val mediatedFullscreen: MediatedFullscreen,
    private val trackEventAction: TrackEventAction,
    private val coroutineScope: CoroutineScope = MainScope()
) {
    /**
     * Load events are tracked with the constructor's action. Request and prebid events are only
     * tracked and never reach the caller.
     */
    fun load(loadFullscreenListener: LoadFullscreenListener) {
        mediatedFullscreen.load(object : FullscreenLoadEventListener {
            override fun onRequested(properties: Map<String, Any?>) {
                trackEventAction.execute(TrackingEvent.Request(properties.nonNull()))
            }

            override fun onPrebid(properties: Map<String, Any?>) {
                trackEventAction.execute(TrackingEvent.Prebid(properties.nonNull()))
            }

            override fun onLoaded(properties: Map<String, Any?>) {
                trackEventAction.execute(TrackingEvent.Load(properties.nonNull()))
                // The load listener is captured directly and never cleared by a lifecycle, so it
                // is called even if its screen is gone.
                coroutineScope.launch { loadFullscreenListener.onSuccess() }
            }

            override fun onFailedToLoad(properties: Map<String, Any?>) {
                trackEventAction.execute(TrackingEvent.FailedToLoad(properties.nonNull()))
                coroutineScope.launch { loadFullscreenListener.onError() }
            }
        })
    }

    fun isReady(): Boolean = mediatedFullscreen.isReady()

    /**
     * This trackEventAction parameter shadows the constructor's, so show events go to this action
     * and not to the load tracker.
     */
    fun show(
        trackEventAction: TrackEventAction,
        showFullscreenListener: ShowFullscreenListener,
        lifecycleOwner: LifecycleOwner
    ) {
        // A local for each call, so every show has its own listener and a later show does not
        // redirect an earlier show's callbacks. The observer below sets it to null when the owner
        // is destroyed.
        var listener: ShowFullscreenListener? = showFullscreenListener
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                listener = null
            }
        })
        mediatedFullscreen.show(object : FullscreenShowEventListener {
            override fun onShow(properties: Map<String, Any?>) {
                trackEventAction.execute(TrackingEvent.Show(properties.nonNull()))
            }

            override fun onImpression(properties: Map<String, Any?>) {
                trackEventAction.execute(TrackingEvent.Impression(properties.nonNull()))
            }

            override fun onClicked(properties: Map<String, Any?>) {
                trackEventAction.execute(TrackingEvent.Click(properties.nonNull()))
            }

            override fun onFailedToShow(properties: Map<String, Any?>) {
                trackEventAction.execute(TrackingEvent.FailedToShow(properties.nonNull()))
                // The listener is read inside the coroutine, so a destroy that arrives before the
                // launched block runs still suppresses the callback.
                coroutineScope.launch { listener?.onFailedToShow() }
            }

            override fun onClose(properties: Map<String, Any?>) {
                trackEventAction.execute(TrackingEvent.Close(properties.nonNull()))
                coroutineScope.launch { listener?.onSuccess() }
            }

            override fun onCancel(properties: Map<String, Any?>) {
                trackEventAction.execute(TrackingEvent.Cancel(properties.nonNull()))
                coroutineScope.launch { listener?.onCanceled() }
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.nonNull() = filterValues { it != null } as Map<String, Any>
}
