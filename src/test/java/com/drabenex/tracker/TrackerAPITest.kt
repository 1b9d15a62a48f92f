/*
 * Checks that TrackerAPI.track hands the event name and property map, unchanged, to the
 * TrackingService given to TrackerAPI.init, as exactly one TrackedEvent.
 */
package com.drabenex.tracker

import com.drabenex.tracker.domain.model.TrackedEvent
import com.drabenex.tracker.domain.services.TrackingService
import org.junit.Assert.assertEquals
import org.junit.Test

class TrackerAPITest {
    @Test
    fun trackReachesTheServiceGivenToInit() {
        val received = mutableListOf<TrackedEvent>()
        TrackerAPI.init(object : TrackingService {
            override fun track(event: TrackedEvent) {
                received += event
            }
        })

        TrackerAPI.track("level_up", mapOf("level" to 3))

        // The list must equal exactly one event, so a second or altered delivery fails the test.
        assertEquals(listOf(TrackedEvent("level_up", mapOf("level" to 3))), received)
    }
}
