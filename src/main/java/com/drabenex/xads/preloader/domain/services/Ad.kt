/*
 * Contract for a preloadable fullscreen ad: it exposes its eCPM, readiness and configuration,
 * loads through a listener or a suspending call, and shows, closes with an error or reports
 * consumption.
 */
package com.drabenex.xads.preloader.domain.services

import com.drabenex.xads.mediation.domain.model.FullscreenLoadEventListener
import com.drabenex.xads.mediation.domain.model.FullscreenShowEventListener
import com.drabenex.xads.preloader.domain.model.PreloadConfiguration

interface Ad {
    /**
     * Carries no message or cause.
     */
    class FailToLoadException : RuntimeException()

    val ecpm: Float

    fun isReady(): Boolean

    val configuration: PreloadConfiguration

    fun show(showEventListener: FullscreenShowEventListener)

    fun load(fullscreenLoadEventListener: FullscreenLoadEventListener)

    suspend fun load()

    fun closeWithError()

    fun setConsumedListener(listener: AdConsumedListener?)
}
