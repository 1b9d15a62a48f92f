package com.drabenex.ads.core.space.infrastructure.adapter.fullscreen

import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.prebid.PrebidConfiguration

/**
 * Gets prebids for a configuration and reports what happens through notifyEvent.
 */
interface PrebidServiceWrapper<T> {

    var notifyEvent: (AdSpaceEvent) -> Unit

    suspend fun getPrebids(prebidConfiguration: PrebidConfiguration): T

    var prebidExtraProperties: CustomTrackingProperties

    var bidsExtraProperties: CustomTrackingProperties

    fun clear()
}
