/*
 * Forwards TrackingEvents to TrackerAPI and logs each one first. It names the event by its type
 * property and its name, and adds a version tag to a copy of its properties.
 */
package com.drabenex.xads.preloader.infrastructure

import com.drabenex.tracker.TrackerAPI
import com.drabenex.xads.logger.AdsLogger
import com.drabenex.xads.preloader.domain.model.TrackingEvent
import com.drabenex.xads.preloader.domain.services.TrackingService

class XAdsTrackingService: TrackingService {

    override fun track(event: TrackingEvent) {
        AdsLogger.debug("XAdsTrackingService", "event to be tracked ${event.name} - Load tries  ${event.properties["load_tries"]}")
        TrackerAPI.track(getName(event), buildProperties(event))
    }

    private fun buildProperties(event: TrackingEvent): Map<String, Any> {
        val properties = mutableMapOf<String, Any>()
        properties.putAll(event.properties)
        // Set after putAll, so it overrides any xads_version key the event already carries.
        properties["xads_version"] = "V2"
        return properties
    }

    private fun getName(trackingEvent: TrackingEvent): String {
        // For example, type interstitial with name load gives interstitial_load, and a missing
        // type gives null_load.
        return "${trackingEvent.properties["type"]}_${trackingEvent.name}"
    }
}
