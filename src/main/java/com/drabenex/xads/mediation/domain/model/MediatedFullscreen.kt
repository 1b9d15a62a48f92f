/*
 * A fullscreen ad handle with a readiness check, whose load and show steps report to separate
 * listener types.
 */
package com.drabenex.xads.mediation.domain.model

interface MediatedFullscreen {
    fun isReady(): Boolean

    fun load(loadEventListener: FullscreenLoadEventListener)
    fun show(showEventListener: FullscreenShowEventListener)
}
