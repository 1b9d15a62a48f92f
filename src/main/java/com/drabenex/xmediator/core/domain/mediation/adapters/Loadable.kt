package com.drabenex.xmediator.core.domain.mediation.adapters

import com.drabenex.xmediator.core.domain.fullscreen.listeners.LoadableListener

/** An ad a network loads; the outcome reaches [loadListener]. */
interface Loadable {
    /**
     * The outcome of load() reaches this listener, so set it before calling load().
     */
    var loadListener: LoadableListener?

    fun load()

    fun destroy()
}
