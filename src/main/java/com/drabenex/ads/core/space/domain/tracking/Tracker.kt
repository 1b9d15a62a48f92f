/*
 * Turns ad-space events into tracked events and passes them to the TrackingService. Each notify
 * looks up the event type in EVENT_TYPE_VALID, and types missing from that map are only logged at
 * debug level. For a mapped type, it merges the tracker's custom properties with the event's extra
 * properties and four fixed keys. It names the event from the lowercased ad config type plus the
 * mapped suffix, and removes the reason key before tracking. customTrackingProperties is read on
 * every notify, so a new value applies only to later events.
 */
package com.drabenex.ads.core.space.domain.tracking

import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.Observer
import com.drabenex.xads.logger.AdsLogger
import java.util.Locale

class Tracker(private val trackingService: TrackingService) : Observer<AdSpaceEvent> {

    /**
     * Mutable and read on each notify; starts empty, so events tracked before it is set carry no
     * custom properties.
     */
    var customTrackingProperties: CustomTrackingProperties =
        CustomTrackingProperties.emptyTrackingProperties

    override fun notify(event: AdSpaceEvent) {
        val trackedEvent = createTrackedEventWith(event, customTrackingProperties)
        if (trackedEvent != null) {
            trackingService.track(trackedEvent)
        } else {
            log("No tracking for $event")
        }
    }

    private fun log(message: String) {
        AdsLogger.debug("tracker", message)
    }

    private fun createTrackedEventWith(
        adSpaceEvent: AdSpaceEvent,
        customTrackingProperties: CustomTrackingProperties
    ): TrackedEvent? = EVENT_TYPE_VALID[adSpaceEvent.type]
        ?.let { createEvent(adSpaceEvent, it, customTrackingProperties) }

    private fun createEvent(
        adSpaceEvent: AdSpaceEvent,
        eventType: String,
        customTrackingProperties: CustomTrackingProperties
    ): TrackedEvent {
        // Order matters: each put overwrites earlier keys, so event extras override custom
        // properties, and mediator, adunit_id, type and xads_version override both.
        val trackingProperties = mutableMapOf<String, Any>()
            .apply {
                putAll(customTrackingProperties.get())
                putAll(adSpaceEvent.extraTrackingProperties.get())
                put(
                    MEDIATOR_KEY,
                    adSpaceEvent.adConfig.server
                )
                put(AD_UNIT_ID_KEY, adSpaceEvent.adConfig.id)
                // Locale.US keeps the lowercasing independent of the device locale; for example, a
                // Turkish locale would turn "I" into a dotless i.
                put(TYPE_KEY, adSpaceEvent.adConfig.type.lowercase(Locale.US))
                put(XADS_VERSION_KEY, "V1")
            }
        // For example, type "Banner" with LOADED gives "banner_load"; FAILED_SHOW with reason
        // "not_ready" gives "banner_not_ready"; a missing, unknown or "mediator" reason gives
        // "banner_fail_to_show".
        return TrackedEvent.create(
            adSpaceEvent.adConfig.type.lowercase(Locale.US) + "_" + eventType.parse(
                trackingProperties
            ),
            createEventProperties(trackingProperties)
        )
    }

    // A failed show is named after its reason, when that reason is a known one
    private fun String.parse(
        trackingProperties: Map<String, Any>
    ): String = if (this == FAIL_SHOW) {
        failShowEvent(trackingProperties)
    } else {
        this
    }

    /**
     * The reason is looked up by equality, so a non-string or unlisted value falls back to
     * fail_to_show.
     */
    private fun failShowEvent(trackingProperties: Map<String, Any>): String =
        trackingProperties[REASON]?.let { FAIL_TO_SHOW_REASONS[it] } ?: FAIL_TO_SHOW

    /**
     * The reason key is dropped for every event type, not only failed shows, because the name
     * already carries it where it matters.
     */
    private fun createEventProperties(trackingProperties: Map<String, Any>): Map<String, Any> =
        trackingProperties.minus(REASON)

    companion object {

        private const val REQUEST = "request"
        private const val FAIL_SHOW = "fail_show"
        private const val LOAD = "load"
        private const val FAIL_TO_LOAD = "fail_to_load"
        private const val FAIL_TO_SHOW = "fail_to_show"
        private const val INTENTION_SHOW = "intention_show"
        private const val CLICK = "click"
        private const val SHOW = "show"
        private const val COMPLETED = "close"
        private const val IMPRESSION = "impression"
        private const val NETWORK_IMPRESSION = "network_impression"
        private const val CANCELED = "cancel"
        private const val STATUS_READY = "status_ready"
        private const val STATUS_NOT_READY = "status_not_ready"
        private const val PREBID = "prebid"
        private const val REASON = "reason"
        private const val RELOCATED = "relocate"
        private const val NOT_READY = "not_ready"
        private const val HIDDEN = "hidden"
        private const val TYPE_KEY = "type"
        private const val MEDIATOR_KEY = "mediator"
        private const val AD_UNIT_ID_KEY = "adunit_id"
        private const val XADS_VERSION_KEY = "xads_version"

        // Only these types are tracked; note that COMPLETED is sent as "close" and CANCELED as
        // "cancel".
        val EVENT_TYPE_VALID = mapOf(
            AdSpaceEventType.REQUESTED to REQUEST,
            AdSpaceEventType.FAILED_SHOW to FAIL_SHOW,
            AdSpaceEventType.LOADED to LOAD,
            AdSpaceEventType.FAILED_LOAD to FAIL_TO_LOAD,
            AdSpaceEventType.INTENTION_SHOW to INTENTION_SHOW,
            AdSpaceEventType.CLICK to CLICK,
            AdSpaceEventType.SHOW to SHOW,
            AdSpaceEventType.COMPLETED to COMPLETED,
            AdSpaceEventType.IMPRESSION to IMPRESSION,
            AdSpaceEventType.CANCELED to CANCELED,
            AdSpaceEventType.STATUS_READY to STATUS_READY,
            AdSpaceEventType.STATUS_NOT_READY to STATUS_NOT_READY,
            AdSpaceEventType.PREBID to PREBID,
            AdSpaceEventType.RELOCATED to RELOCATED,
            AdSpaceEventType.NOT_READY to NOT_READY,
            AdSpaceEventType.HIDDEN to HIDDEN,
            AdSpaceEventType.NETWORK_IMPRESSION to NETWORK_IMPRESSION
        )

        // Known reasons map to themselves, except "mediator", which maps to the generic
        // fail_to_show name.
        val FAIL_TO_SHOW_REASONS = mapOf(
            "not_available" to "not_available",
            "not_ready" to "not_ready",
            "mediator" to FAIL_TO_SHOW,
            "not_requested" to "not_requested"
        )
    }
}
