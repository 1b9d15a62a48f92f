/*
 * Declares the contract for sending one tracking event to a tracker.
 */
package com.drabenex.xads.fullscreen.domain.service

import com.drabenex.xads.fullscreen.domain.model.TrackingEvent

interface TrackingService {
    fun track(event: TrackingEvent)
}
