/*
 * Wraps the show of one preloaded ad. show stores the caller's listener, registers a lifecycle
 * observer that clears it on destroy, then hands the ad a show-event listener. Every show event is
 * tracked with its null-valued properties removed. Only failure to show, close and cancel also
 * reach the caller's listener, and only while the listener has not been cleared.
 */
package com.drabenex.xads.fullscreen.domain.model

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.drabenex.xads.fullscreen.domain.action.ShowFullscreenListener
import com.drabenex.xads.fullscreen.domain.action.TrackEventAction
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.preloader.domain.services.Ad

/**
 * Shows one preloaded ad and tracks its show events. Close reports success, cancel reports
 * canceled, a show failure reports failure; the caller's listener is dropped once its lifecycle
 * owner is destroyed.
 */
internal class FullscreenViewModel(
    private val trackEventAction: TrackEventAction,
    private val ad: Ad
) {
    /**
     * Held in a field, so a second show call replaces the listener that the earlier show's events
     * would reach.
     */
    private var listener: ShowFullscreenListener? = null

    fun show(showFullscreenListener: ShowFullscreenListener, lifecycleOwner: LifecycleOwner) {
        listener = showFullscreenListener
        // The observer is never removed. After the owner is destroyed, outcome callbacks find
        // listener null and are dropped, but their events are still tracked.
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                listener = null
            }
        })
        ad.show(object : FullscreenShowEventListener {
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
                listener?.onFailedToShow()
            }

            override fun onClose(properties: Map<String, Any?>) {
                trackEventAction.execute(TrackingEvent.Close(properties.nonNull()))
                listener?.onSuccess()
            }

            override fun onCancel(properties: Map<String, Any?>) {
                trackEventAction.execute(TrackingEvent.Cancel(properties.nonNull()))
                listener?.onCanceled()
            }
        })
    }

    /**
     * Drops entries with null values, e.g. {a=1, b=null} becomes {a=1}. The unchecked cast holds
     * because filterValues keeps only the non-null values.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Map<String, Any?>.nonNull() = filterValues { it != null } as Map<String, Any>
}
