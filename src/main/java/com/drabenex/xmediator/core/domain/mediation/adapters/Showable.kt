package com.drabenex.xmediator.core.domain.mediation.adapters

import android.app.Activity
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterShowListener

/** A full screen ad; show events reach [showListener]. */
interface Showable {
    var showListener: AdapterShowListener?

    fun show(activity: Activity)

    /**
     * Declared here, implemented by each network's adapter.
     */
    fun isReady(): Boolean
}
