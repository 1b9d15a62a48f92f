/*
 * Records a display for an embedded ad on SHOW events only, running notifyAdShown in a background
 * coroutine so notify returns without waiting for it.
 */
package com.drabenex.ads.core.capping.infrastructure

import com.drabenex.ads.core.capping.action.NotifyAdShown
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class EmbeddedAdDisplayMetricsUpdater(
    private val notifyAdShown: NotifyAdShown
) : AdDisplayMetricsUpdater {

    override fun notify(event: AdSpaceEvent) {
        if (event.has(AdSpaceEventType.SHOW)) {
            GlobalScope.async {
                notifyAdShown(event.adConfig.type)
            }
        }
    }

}
