/*
 * Declares the contract for an embedded ad adapter. It emits AdSpaceEvent values to observers and
 * can publish them itself, and it can be detached and track show intentions. It loads and shows an
 * ad for an AdTargetConfig and reports its AdStatus.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.space.infrastructure.adapter.Detachable
import com.drabenex.ads.core.space.infrastructure.adapter.IntentionShowTrackable
import com.drabenex.ads.core.utils.EventPublisher
import com.drabenex.ads.core.utils.Observable

interface IEmbeddedAdapter : Observable<AdSpaceEvent>,
    EventPublisher<AdSpaceEvent>,
    IntentionShowTrackable,
    Detachable {

    val adConfiguration: AdAdapterConfiguration

    fun requestLoad(target: AdTargetConfig)
    fun status(): AdStatus
    fun dispose()
    fun setCustomProperties(customTrackingProperties: CustomTrackingProperties)
    fun showOn(target: AdTargetConfig)
    /**
     * Supplies the extra tracking properties an adapter attaches to a given event type.
     */
    fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties
}
