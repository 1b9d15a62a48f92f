/*
 * Forwards each call to every wrapped service in the given order; user properties reach only the
 * wrapped services that implement ExternalTrackingService.
 */
package com.drabenex.ads.core.space.domain.tracking

class TrackingServiceDecorator(
    vararg decorated: TrackingService
) : ExternalTrackingService {

    /**
     * Copied from the vararg array, so later changes to that array don't reach this list.
     */
    private val trackingServices = decorated.toList()

    override fun setUserProperties(properties: UserProperties) {
        trackingServices.filterIsInstance<ExternalTrackingService>().forEach {
            it.setUserProperties(properties)
        }
    }

    override fun track(event: TrackedEvent) {
        trackingServices.forEach { it.track(event) }
    }

    override fun trackOutOfSession(event: TrackedEvent) {
        // Services that don't override trackOutOfSession do nothing here.
        trackingServices.forEach { it.trackOutOfSession(event) }
    }
}
