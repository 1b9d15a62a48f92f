/*
 * Writes user properties and tracked events to the debug log through AdsLogger. Each event is
 * rendered with description(), so excluded keys are hidden and id keys appear last.
 */
package com.drabenex.ads.core.space.domain.tracking

import com.drabenex.xads.logger.AdsLogger

class LoggerTrackingService : ExternalTrackingService {
    override fun setUserProperties(properties: UserProperties) {
        AdsLogger.debug(TAG) { "Tracking ${properties.properties}" }
    }

    override fun track(event: TrackedEvent) {
        AdsLogger.debug(TAG) { "Tracking ${event.name} Sampled: ${event.description()}" }
    }
    private companion object {
        private const val TAG = "LoggerTrackingService"
    }
}
