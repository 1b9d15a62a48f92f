/*
 * Sends each event to an optional bypass tracker without any check, then to the app tracker only
 * when XTags contains the event name under the appmetrics category. Both entry points follow the
 * same order on the same copied event.
 */
package com.drabenex.ads.metrics.domain.tracker

import com.drabenex.tags.XTags

class XAdsTrackingService(
    private val appTrackingService: TrackingService,
    private val bypassTrackingService: TrackingService?,
) : TrackingService {

    override fun track(event: TrackedEvent) {
        event.addToggles().let { event ->
            bypassTrackingService?.track(event)

            if (event.allowed()) {
                appTrackingService.track(event)
            }
        }
    }

    override fun trackOutOfSession(event: TrackedEvent) {
        event.addToggles().let { event ->
            bypassTrackingService?.trackOutOfSession(event)

            if (event.allowed()) {
                appTrackingService.trackOutOfSession(event)
            }
        }
    }

    private fun TrackedEvent.addToggles(): TrackedEvent {
        // Copies the properties into a new map, so both trackers receive a new event rather than
        // the caller's instance.
        return TrackedEvent(name, properties.toMutableMap())
    }

    private fun TrackedEvent.allowed(): Boolean {
        return XTags.contains(
            XTags.CategoryName("appmetrics"),
            XTags.TagName(name)
        )
    }
}
