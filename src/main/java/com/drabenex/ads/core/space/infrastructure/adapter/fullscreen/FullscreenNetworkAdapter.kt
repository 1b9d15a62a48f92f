/*
 * Defines what the fullscreen state machine needs from an ad network: loading with a bid supplier,
 * showing, clearing, status and per-event tracking extras. Implementations report progress by
 * calling notify, which forwards to eventCallback.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.fullscreen

import android.app.Activity
import com.drabenex.ads.core.config.domain.AdSpaceConfiguration
import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType
import com.drabenex.ads.core.space.domain.AdStatus
import com.drabenex.ads.core.space.domain.CustomTrackingProperties
import android.content.Context

internal interface FullscreenNetworkAdapter<T> {

    var eventCallback: ((NetworkAdapterEvent, CustomTrackingProperties) -> Unit)?

    var prebidCallback: ((AdSpaceEvent) -> Unit)?

    fun load(
        context: Context,
        isDebug: Boolean,
        adConfig: AdSpaceConfiguration,
        requestBids: suspend () -> T?
    )

    fun show(activity: Activity)

    fun clear()

    fun status(): AdStatus

    fun getExtraTrackingProperties(adSpaceEventType: AdSpaceEventType): CustomTrackingProperties

    /**
     * Does nothing while eventCallback is unset. A missing properties argument becomes the empty
     * set.
     */
    fun notify(event: NetworkAdapterEvent, properties: CustomTrackingProperties? = null) {
        eventCallback?.invoke(event, properties ?: CustomTrackingProperties.emptyTrackingProperties)
    }
}
