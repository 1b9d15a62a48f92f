/*
 * Contract for observers that turn ad space events into display metric updates.
 */
package com.drabenex.ads.core.capping.infrastructure

import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.utils.Observer

interface AdDisplayMetricsUpdater : Observer<AdSpaceEvent> {
    override fun notify(event: AdSpaceEvent)
}
