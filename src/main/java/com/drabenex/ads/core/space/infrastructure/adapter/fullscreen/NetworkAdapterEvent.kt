/*
 * Lists the outcomes a network adapter can report, each paired with the AdSpaceEventType that
 * FullscreenAdAdapter tracks for it.
 */
package com.drabenex.ads.core.space.infrastructure.adapter.fullscreen

import com.drabenex.ads.core.space.domain.AdSpaceEventType

internal enum class NetworkAdapterEvent(val adSpaceEventType: AdSpaceEventType) {
    LOADED(AdSpaceEventType.LOADED),
    FAILED_LOAD(AdSpaceEventType.FAILED_LOAD),
    CLICK(AdSpaceEventType.CLICK),
    SHOW(AdSpaceEventType.SHOW),
    IMPRESSION(AdSpaceEventType.IMPRESSION),
    CLOSED(AdSpaceEventType.CLOSED),
    COMPLETED(AdSpaceEventType.COMPLETED),
    CANCELED(AdSpaceEventType.CANCELED),
    FAILED_SHOW(AdSpaceEventType.FAILED_SHOW)
}
