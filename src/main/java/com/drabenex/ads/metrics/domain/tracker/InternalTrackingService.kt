/*
 * Decorates another TrackingService: track copies each event, adds the ready and not-ready ad
 * network names and the current session id, then forwards the copy. trackOutOfSession forwards the
 * event unchanged. Network statuses and the session id are read at each call, and the added keys
 * overwrite any same-named properties already on the event.
 */
package com.drabenex.ads.metrics.domain.tracker

import com.drabenex.ads.metrics.domain.SessionIdSupplier
import com.drabenex.ads.metrics.domain.service.AdNetworkState
import com.drabenex.ads.metrics.domain.service.AdNetworkStatus
import com.drabenex.ads.metrics.domain.service.AdNetworkStatusService
import com.drabenex.ads.metrics.infrastructure.tracker.DefaultSessionIdSupplier

class InternalTrackingService(
    private val trackingService: TrackingService,
    private val adNetworkStatusService: AdNetworkStatusService,
    private val sessionIdSupplier: SessionIdSupplier = DefaultSessionIdSupplier(),
) : TrackingService {

    override fun track(event: TrackedEvent) {
        trackingService.track(event.withExtraProperties())
    }

    override fun trackOutOfSession(event: TrackedEvent) {
        trackingService.trackOutOfSession(event)
    }

    private fun TrackedEvent.withExtraProperties(): TrackedEvent {
        // The original event's map is copied rather than changed, and copy() returns a new event,
        // so the caller's event keeps its own properties.
        val extraProperties = properties.toMutableMap()
        addNetworkStatus(extraProperties)
        addSessionId(extraProperties)
        return copy(properties = extraProperties)
    }

    private fun addNetworkStatus(properties: MutableMap<String, Any>) {
        // Both sets come from this one read of the status list, so they reflect the same moment;
        // networks in any other state are in neither set.
        val adNetworkStatuses = adNetworkStatusService.networkStatuses
        properties[CustomTrackingProperties.NETWORK_READY] =
            adNetworkStatuses.toNetworkNames(AdNetworkState.READY)
        properties[CustomTrackingProperties.NETWORK_NOT_READY] =
            adNetworkStatuses.toNetworkNames(AdNetworkState.NOT_READY)
    }

    private fun List<AdNetworkStatus>.toNetworkNames(filteredState: AdNetworkState): Set<String> =
        asSequence().filter { it.state == filteredState }.map { it.name }.toSet()

    private fun addSessionId(extraProperties: MutableMap<String, Any>) {
        // The supplier is invoked once per tracked event.
        extraProperties[CustomTrackingProperties.SESSION_ID] = sessionIdSupplier()
    }
}
