/*
 * Wraps PrebidService so the bid request runs on the IO dispatcher and its results are turned into
 * tracking properties. Each getPrebids call overwrites both the general and CPM property sets from
 * the returned bids. It then fires a PREBID event through notifyEvent carrying the general set.
 * clear resets both sets to empty but keeps the callback.
 */
package com.drabenex.ads.google.dfp.fullscreen

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.infrastructure.adapter.fullscreen.PrebidServiceWrapper
import com.drabenex.ads.prebid.PrebidConfiguration
import com.drabenex.ads.prebid.PrebidService
import com.drabenex.ads.prebid.PrebidStatsFactory
import com.drabenex.ads.prebid.domain.PrebidResults

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DfpPrebidServiceWrapper(
    private val prebidService: PrebidService,
    private val adConfig: AdAdapterConfiguration
) : PrebidServiceWrapper<PrebidResults> {
    private val prebidStatsFactory = PrebidStatsFactory()
    override var prebidExtraProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties
    override var bidsExtraProperties: CustomTrackingProperties = CustomTrackingProperties.emptyTrackingProperties
    override var notifyEvent: ((AdSpaceEvent) -> Unit)? = null

    override suspend fun getPrebids(prebidConfiguration: PrebidConfiguration): PrebidResults =
        withContext(Dispatchers.IO) {
            prebidService.getBids(prebidConfiguration).apply {
                prebidExtraProperties = CustomTrackingProperties.from(prebidStatsFactory.buildPrebidProperties(this))
                bidsExtraProperties = CustomTrackingProperties.from(prebidStatsFactory.buildPrebidCpmProperties(this))
                // Runs after both assignments so the event carries the fresh properties, and it is
                // invoked on the IO dispatcher rather than the caller's thread. If getBids throws,
                // neither set changes and no event is sent.
                notifyPrebidEvent()
            }
        }

    override fun clear() {
        prebidExtraProperties = CustomTrackingProperties.emptyTrackingProperties
        bidsExtraProperties = CustomTrackingProperties.emptyTrackingProperties
    }

    private fun notifyPrebidEvent() {
        notifyEvent?.invoke(getPrebidEvent())
    }

    private fun getPrebidEvent(): AdSpaceEvent =
        AdSpaceEvent(AdSpaceEventType.PREBID, adConfig, prebidExtraProperties)
}
