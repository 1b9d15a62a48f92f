/*
 * Contract for recording a TrackingEvent; implementations decide where it goes.
 */
package com.drabenex.xads.preloader.domain.services

import com.drabenex.xads.preloader.domain.model.TrackingEvent

interface TrackingService {
    fun track(event: TrackingEvent)
}
