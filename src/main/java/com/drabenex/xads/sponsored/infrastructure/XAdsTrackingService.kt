/*
 * Sends each tracking event to TrackerAPI twice, once under a type-prefixed name and once under a
 * sponsored-prefixed name, with the same property map. Each instance is fixed to one space and ad
 * type. It keeps a lifecycle ID that a Request event renews and that later events reuse.
 */
package com.drabenex.xads.sponsored.infrastructure

import com.drabenex.tracker.TrackerAPI
import com.drabenex.xads.sponsored.domain.model.TrackingEvent
import com.drabenex.xads.sponsored.domain.service.TrackingService

class XAdsTrackingService(
    private val spaceName: String,
    private val extraProperties: Map<String, Any>? = null,
    private val type: String,
    private val lifecycleAdProvider: LifecycleAdProvider = HashLifecycleAdProvider()
) : TrackingService {

    /**
     * Null until the first Request, so events before it carry no lifecycle_id.
     */
    private var lifecycleID: String? = null

    override fun track(event: TrackingEvent) {
        // New lifecycle has been started, so we have to generate new Lifecycle ID
        if (event is TrackingEvent.Request) {
            lifecycleID = lifecycleAdProvider.provideID()
        }

        val properties = buildProperties(event)

        TrackerAPI.track(getName(event), properties)

        TrackerAPI.track(
            event = getSponsoredName(event),
            properties = properties
        )
    }

    /**
     * Later writes win: the fixed keys override event properties of the same name, and
     * extraProperties, put in last, can override even space, type and lifecycle_id.
     */
    private fun buildProperties(event: TrackingEvent): Map<String, Any> {
        val properties = mutableMapOf<String, Any>()
        properties.putAll(event.properties)
        properties[SPACE] = spaceName
        properties[TYPE] = type
        properties["xads_version"] = "V2"
        lifecycleID?.let { properties[LIFECYCLE_ID] = it }
        extraProperties?.let { properties.putAll(it) }

        return properties
    }

    /**
     * With type banner and event name click, this gives banner_click, and the method below gives
     * sponsored_banner_click.
     */
    private fun getName(event: TrackingEvent) = "${type}_${event.name}"

    private fun getSponsoredName(event: TrackingEvent) = "${SPONSORED}_${type}_${event.name}"

    companion object {
        private const val LIFECYCLE_ID = "lifecycle_id"
        private const val SPACE = "space"
        private const val TYPE = "type"
        private const val SPONSORED = "sponsored"
    }
}
