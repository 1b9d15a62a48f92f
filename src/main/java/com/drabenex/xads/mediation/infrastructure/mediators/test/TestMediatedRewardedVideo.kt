/*
 * Follows the same flow as the interstitial test ad. load reports success synchronously, and show
 * starts TestActivity with a listener that relays each button result to the stored show listener.
 * Unlike the interstitial, readiness depends on load having been called. A second show replaces
 * the stored show listener. Because TestActivity keeps a single listener for all instances, later
 * events go to the newest caller.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.test

import android.content.Context
import androidx.activity.ComponentActivity
import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen

internal class TestMediatedRewardedVideo(
    private val context: Context
) : MediatedFullscreen {

    private val properties: Map<String, Any> = mapOf()
    private var loadEventListener: FullscreenLoadEventListener? = null
    private var showEventListener: FullscreenShowEventListener? = null
    /**
     * Looks up showEventListener at event time, so results go to the listener from the latest
     * show, and callbacks that arrive before any show are dropped.
     */
    private val listener = object : TestAdListener {

        override fun onFailedToShow() {
            showEventListener?.onFailedToShow(properties)
        }

        override fun onCanceled() {
            showEventListener?.onCancel(properties)
        }

        override fun onClosed() {
            showEventListener?.onClose(properties)
        }

        override fun onImpression() {
            showEventListener?.onImpression(properties)
        }
    }

    override fun load(loadEventListener: FullscreenLoadEventListener) {
        this.loadEventListener = loadEventListener
        // Reports loaded synchronously with empty properties; isReady returns true from here on.
        loadEventListener?.onLoaded(properties)
    }

    override fun show(showEventListener: FullscreenShowEventListener) {
        this.showEventListener = showEventListener
        // Throws ClassCastException unless the constructing context is a ComponentActivity.
        val activity = context as ComponentActivity
        activity.startActivity(TestActivity.newIntent(activity, listener))
    }

    /**
     * True once load has been called and the loaded event has been sent.
     */
    override fun isReady(): Boolean = loadEventListener != null
}
