/*
 * Shows TestActivity as a full-screen ad. load reports success at once, and show opens the
 * activity and relays each button outcome to the most recent show listener. Every event carries an
 * empty properties map, and isReady returns true even before load is called.
 */
package com.drabenex.xads.mediation.infrastructure.mediators.test

import android.content.Context
import androidx.activity.ComponentActivity
import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen

internal class TestMediatedInterstitial(
    private val context: Context
) : MediatedFullscreen {

    private val properties: Map<String, Any> = mapOf()
    private var loadEventListener: FullscreenLoadEventListener? = null
    private var showEventListener: FullscreenShowEventListener? = null
    /**
     * Reads showEventListener when each event fires, so outcomes go to the listener stored by the
     * last show call. Nothing is sent before show has run.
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
        loadEventListener?.onLoaded(properties)
    }

    override fun show(showEventListener: FullscreenShowEventListener) {
        this.showEventListener = showEventListener
        // Throws ClassCastException unless the context given at construction is a
        // ComponentActivity.
        val activity = context as ComponentActivity
        activity.startActivity(TestActivity.newIntent(activity, listener))
    }

    override fun isReady(): Boolean = true
}
