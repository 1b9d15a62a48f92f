/*
 * A tracking service that also accepts user properties besides tracked events.
 */
package com.drabenex.xads.domain

import com.drabenex.ads.metrics.UserProperties

interface ExternalTrackingService : TrackingService {
    fun setUserProperties(userProperties: UserProperties)
}
