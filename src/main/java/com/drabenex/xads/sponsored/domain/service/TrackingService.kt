/*
 * Contract for recording one TrackingEvent per call.
 */
package com.drabenex.xads.sponsored.domain.service

import com.drabenex.xads.sponsored.domain.model.TrackingEvent

interface TrackingService {
    fun track(event: TrackingEvent)
}
