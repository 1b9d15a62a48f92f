/*
 * Sends each TrackingEvent to TrackerAPI under the event's name. Its properties are merged from
 * the event's own properties, then space, type and xads_version, then any extra properties, using
 * the space current at send time.
 */
package com.drabenex.xads.banner.infrastructure.tracking

import com.drabenex.tracker.TrackerAPI
import com.drabenex.xads.banner.domain.model.TrackingEvent
import com.drabenex.xads.banner.domain.services.TrackingService

internal class XAdsTrackingService(
    private var space: String,
    private val extraProperties: Map<String, Any>? = null
) : TrackingService {

    override fun track(event: TrackingEvent) {
        TrackerAPI.track(event.name, buildProperties(event))
    }

    override fun updateSpaceName(space: String) {
        this.space = space
    }

    private fun buildProperties(event: TrackingEvent) =
        mutableMapOf<String, Any>().apply {
            putAll(event.properties)
            put(SPACE, space)
            put(TYPE, BANNER)
            put("xads_version", "V2")
            extraProperties?.let { putAll(it) }
        }

    companion object {
        private const val SPACE = "space"
        private const val TYPE = "type"
        private const val BANNER = "banner"
    }
}
