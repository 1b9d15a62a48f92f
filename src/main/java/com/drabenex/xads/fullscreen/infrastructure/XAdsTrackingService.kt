/*
 * Forwards fullscreen ad tracking events to TrackerAPI. Each event name is prefixed with the ad
 * type, and its properties are enriched with space, type, a fixed version marker and any extra
 * properties.
 */
package com.drabenex.xads.fullscreen.infrastructure

import com.drabenex.tracker.TrackerAPI
import com.drabenex.xads.fullscreen.domain.model.TrackingEvent
import com.drabenex.xads.fullscreen.domain.service.TrackingService

class XAdsTrackingService(
        private val space: String,
        private val extraProperties: Map<String, Any>? = null,
        private val adType: String
) : TrackingService {

    override fun track(event: TrackingEvent) {
        TrackerAPI.track(getName(event), buildProperties(event))
    }

    private fun buildProperties(event: TrackingEvent): Map<String, Any> {
        // Later puts win: space, type and version replace same-named event properties, and
        // extraProperties replace everything before them.
        return mutableMapOf<String, Any>().apply {
            putAll(event.properties)
            put(SPACE, space)
            put(TYPE, adType)
            put("xads_version", "V2")
            extraProperties?.let { putAll(it) }
        }
    }

    /**
     * For adType "interstitial" and event name "shown", the result is "interstitial_shown".
     */
    private fun getName(event: TrackingEvent) =
            adType + "_" + event.name


    companion object {
        private const val SPACE = "space"
        private const val TYPE = "type"
    }
}
