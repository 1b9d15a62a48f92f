/*
 * Declares a narrower network-level contract than the embedded adapter. Loading takes no target,
 * and there is no show, dispose or custom-property step. It still publishes and observes
 * AdSpaceEvent values and reports status and per-event extra tracking properties.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.EventPublisher
import com.drabenex.ads.core.utils.Observable

interface IEmbeddedAdapterNetwork : Observable<AdSpaceEvent>,
    EventPublisher<AdSpaceEvent> {

    val adConfiguration: AdAdapterConfiguration

    fun requestLoad()
    fun status(): AdStatus
    fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties
}
