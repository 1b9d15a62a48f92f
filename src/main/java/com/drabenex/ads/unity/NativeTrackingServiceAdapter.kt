/*
 * Forwards tracked events to a UnityTrackingService, turning each event's properties into JSON
 * with the given JsonSerializer.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.space.domain.tracking.TrackedEvent
import com.drabenex.ads.core.space.domain.tracking.TrackingService
import com.drabenex.ads.unity.domain.JsonSerializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

open class NativeTrackingServiceAdapter(
    private val unityTrackingService: UnityTrackingService,
    private val jsonSerializer: JsonSerializer
) : TrackingService {

    override fun track(event: TrackedEvent) {
        // Runs in a new IO-dispatcher scope, so track returns at once and the caller never waits
        // for serialization or delivery.
        CoroutineScope(Dispatchers.IO).async {
            unityTrackingService.track(event.name, jsonSerializer.toJson(event.properties))
        }
    }
}
