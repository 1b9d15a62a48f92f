/*
 * Receives display-stage events from MediatedFullscreen.show, which takes its own listener
 * separate from the one used for load events.
 */
package com.drabenex.xads.mediation.domain.model

interface FullscreenShowEventListener {
    fun onShow(properties: Map<String, Any?>)
    fun onFailedToShow(properties: Map<String, Any?>)
    fun onImpression(properties: Map<String, Any?>)
    fun onClicked(properties: Map<String, Any?>)
    fun onClose(properties: Map<String, Any?>)
    fun onCancel(properties: Map<String, Any?>)
}
