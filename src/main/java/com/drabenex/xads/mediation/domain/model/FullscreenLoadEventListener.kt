/*
 * Receives load-stage events from MediatedFullscreen.load, each with a property map whose values
 * may be null.
 */
package com.drabenex.xads.mediation.domain.model

interface FullscreenLoadEventListener {
    fun onLoaded(properties: Map<String, Any?>)
    fun onFailedToLoad(properties: Map<String, Any?>)
    fun onRequested(properties: Map<String, Any?>)
    fun onPrebid(properties: Map<String, Any?>)
}
