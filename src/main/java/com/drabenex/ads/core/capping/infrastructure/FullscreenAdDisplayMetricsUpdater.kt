/*
 * Records a display for a fullscreen ad only when a COMPLETED event arrives; other events,
 * including SHOW alone, are ignored, and the call runs in a background coroutine.
 */
package com.drabenex.ads.core.capping.infrastructure

import com.drabenex.ads.core.capping.action.NotifyAdShown
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class FullscreenAdDisplayMetricsUpdater(
    private val notifyAdShown: NotifyAdShown
) : AdDisplayMetricsUpdater {

    override fun notify(event: AdSpaceEvent) {
        if (event.has(AdSpaceEventType.COMPLETED)) {
            GlobalScope.async {
                notifyAdShown(event.adConfig.type)
            }
        }
    }

}
