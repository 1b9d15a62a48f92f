/*
 * Forwards XAds tracked events to a core tracking service, rebuilding each as a core event with
 * the same name; only track is adapted, and nothing is sent out of session.
 */
package com.drabenex.builder

import com.drabenex.ads.core.space.domain.tracking.TrackingService as CoreTrackingService

class NotSamplebleGameTrackingAdapter(
    private val coreService: CoreTrackingService
) : com.drabenex.xads.domain.TrackingService {

    override fun track(event: com.drabenex.xads.domain.TrackedEvent) {
        coreService.track(
            com.drabenex.ads.core.space.domain.tracking.TrackedEvent(
                event.name,
                // Core events take no null values; those properties are left out.
                @Suppress("UNCHECKED_CAST")
                (event.properties.filterValues { it != null } as Map<String, Any>)
            )
        )
    }
}
