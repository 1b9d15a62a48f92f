/*
 * Tracks banner events and lets the current space name be replaced.
 */
package com.drabenex.xads.banner.domain.services

import com.drabenex.xads.banner.domain.model.TrackingEvent

interface TrackingService{
    fun track(event: TrackingEvent)
    fun updateSpaceName(space: String)
}
