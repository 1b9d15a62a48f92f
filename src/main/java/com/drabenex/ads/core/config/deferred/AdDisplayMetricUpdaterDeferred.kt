/*
 * Forwards each display event to an updater that is looked up on every notify, and drops the event
 * when the lookup gives null.
 */
package com.drabenex.ads.core.config.deferred

import com.drabenex.ads.core.capping.infrastructure.AdDisplayMetricsUpdater
import com.drabenex.ads.core.space.domain.AdSpaceEvent

class AdDisplayMetricUpdaterDeferred(private val deferredValue: () -> AdDisplayMetricsUpdater?) : AdDisplayMetricsUpdater {

    override fun notify(event: AdSpaceEvent) {
        deferredValue()?.notify(event)
    }
}
