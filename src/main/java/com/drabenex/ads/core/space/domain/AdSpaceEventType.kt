/*
 * Kinds of ad space event, which AdSpaceEvent.has and hasAnyTypeOf compare against.
 */
package com.drabenex.ads.core.space.domain

enum class AdSpaceEventType {
    REQUESTED,
    LOADED,
    FAILED_LOAD,
    SHOW,
    FAILED_SHOW,
    INTENTION_SHOW,
    CLOSED,
    CLICK,
    CANCELED,
    COMPLETED,
    RELOCATED,
    IMPRESSION,
    PREBID,
    STATUS_NOT_READY,
    STATUS_READY,
    NOT_READY,
    HIDDEN,
    NETWORK_IMPRESSION
}
