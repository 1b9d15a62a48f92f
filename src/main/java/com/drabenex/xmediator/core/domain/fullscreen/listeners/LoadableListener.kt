/*
 * Receives a load's outcome; the two shorter onLoaded overloads wrap their arguments in an
 * AdapterLoadInfo and pass it to the first one.
 */
package com.drabenex.xmediator.core.domain.fullscreen.listeners

import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError

interface LoadableListener {
    fun onLoaded(info: AdapterLoadInfo)

    fun onLoaded(creativeId: String?) = onLoaded(AdapterLoadInfo(creativeId))

    fun onLoaded() = onLoaded(AdapterLoadInfo())

    fun onFailedToLoad(adapterLoadError: AdapterLoadError)
}
