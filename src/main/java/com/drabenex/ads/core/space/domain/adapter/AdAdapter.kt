/*
 * Defines an ad adapter that accepts observers of AdSpaceEvent and also publishes those events.
 * Callers load an ad for a target, ask its status, show it on a target and release it with
 * dispose.
 */
package com.drabenex.ads.core.space.domain.adapter

import com.drabenex.ads.core.config.domain.AdAdapterConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.AdTargetConfig
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import com.drabenex.ads.core.utils.EventPublisher
import com.drabenex.ads.core.utils.Observable

interface AdAdapter : Observable<AdSpaceEvent>, EventPublisher<AdSpaceEvent> {

    val adConfig: AdAdapterConfiguration

    /**
     * Gives the extra tracking properties to attach to an event of the given type.
     */
    fun getEventExtraProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties

    fun requestLoad(targetConfig: AdTargetConfig)

    fun requestStatus(): AdStatus

    fun setCustomProperties(customTrackingProperties: CustomTrackingProperties)

    fun showOn(targetConfig: AdTargetConfig)

    fun dispose()
}
