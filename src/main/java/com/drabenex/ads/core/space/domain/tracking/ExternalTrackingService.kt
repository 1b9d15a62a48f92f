/*
 * Tracking service that also accepts user-level properties.
 */
package com.drabenex.ads.core.space.domain.tracking

interface ExternalTrackingService : TrackingService {
    fun setUserProperties(properties: UserProperties)
}
