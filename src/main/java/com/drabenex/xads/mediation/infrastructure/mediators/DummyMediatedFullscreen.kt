package com.drabenex.xads.mediation.infrastructure.mediators

import android.util.Log

import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.mediation.domain.model.MediatedFullscreen

class DummyMediatedFullscreen : MediatedFullscreen {
    private val tag = "DummyFullscreen"

    override fun load(loadEventListener: FullscreenLoadEventListener) {
        Log.d(tag, "load")
        loadEventListener.onLoaded(emptyMap())
    }

    override fun show(showEventListener: FullscreenShowEventListener) {
        Log.d(tag, "show")
        showEventListener.onShow(properties = emptyMap())
        showEventListener.onImpression(properties = emptyMap())
        showEventListener.onClose(properties = emptyMap())
    }

    /**
     * Stays false even after load has reported onLoaded.
     */
    override fun isReady(): Boolean {
        Log.d(tag, "isReady")
        return false
    }
}
