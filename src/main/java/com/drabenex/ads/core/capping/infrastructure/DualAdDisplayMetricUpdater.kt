package com.drabenex.ads.core.capping.infrastructure

import com.drabenex.ads.core.capping.action.NotifyAdShown
import com.drabenex.ads.core.config.domain.AdType
import com.drabenex.ads.core.space.domain.AdSpaceEvent

/**
 * Routes events to the embedded updater for banners and to the fullscreen updater for any other ad type.
 */
class DualAdDisplayMetricUpdater(notifyAdShown: NotifyAdShown) : AdDisplayMetricsUpdater {

    /**
     * Both updaters share the same NotifyAdShown action.
     */
    private val embeddedAdDisplayMetricsUpdater = EmbeddedAdDisplayMetricsUpdater(notifyAdShown)
    private val fullscreenAdDisplayMetricsUpdater = FullscreenAdDisplayMetricsUpdater(notifyAdShown)

    /**
     * Banners count a display on SHOW, while other types count only on COMPLETED, so an ad closed
     * early is not counted.
     */
    override fun notify(event: AdSpaceEvent) {
        if (AdType.BANNER.isType(event.adConfig.type)) {
            embeddedAdDisplayMetricsUpdater.notify(event)
        } else {
            fullscreenAdDisplayMetricsUpdater.notify(event)
        }
    }

}
