/*
 * Maps each core AdSpaceEventType to a UnityAdEvent that carries a fixed PascalCase name, so
 * ad-space events reach the Unity side as plain strings instead of the core type.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.core.space.domain.AdSpaceEvent
import com.drabenex.ads.core.space.domain.AdSpaceEventType

data class UnityAdEvent(val name: String) {
    companion object {
        fun fromAdSpaceEvent(adSpaceEvent: AdSpaceEvent): UnityAdEvent {
            // The when is an expression with no else branch, so it must cover every
            // AdSpaceEventType case, and a new case stops compilation until it gets a name here.
            // For example, FAILED_LOAD yields UnityAdEvent("FailedLoad") and NETWORK_IMPRESSION
            // yields UnityAdEvent("NetworkImpression").
            return when (adSpaceEvent.type) {
                AdSpaceEventType.REQUESTED -> UnityAdEvent("Requested")
                AdSpaceEventType.LOADED -> UnityAdEvent("Loaded")
                AdSpaceEventType.PREBID -> UnityAdEvent("Prebid")
                AdSpaceEventType.FAILED_LOAD -> UnityAdEvent("FailedLoad")
                AdSpaceEventType.SHOW -> UnityAdEvent("Show")
                AdSpaceEventType.FAILED_SHOW -> UnityAdEvent("FailedShow")
                AdSpaceEventType.CLOSED -> UnityAdEvent("Closed")
                AdSpaceEventType.CLICK -> UnityAdEvent("Click")
                AdSpaceEventType.CANCELED -> UnityAdEvent("Canceled")
                AdSpaceEventType.COMPLETED -> UnityAdEvent("Completed")
                AdSpaceEventType.IMPRESSION -> UnityAdEvent("Impression")
                AdSpaceEventType.INTENTION_SHOW -> UnityAdEvent("IntentionShow")
                AdSpaceEventType.RELOCATED -> UnityAdEvent("Relocated")
                AdSpaceEventType.STATUS_NOT_READY -> UnityAdEvent("StatusNotReady")
                AdSpaceEventType.STATUS_READY -> UnityAdEvent("StatusReady")
                AdSpaceEventType.NOT_READY -> UnityAdEvent("NotReady")
                AdSpaceEventType.HIDDEN -> UnityAdEvent("Hidden")
                AdSpaceEventType.NETWORK_IMPRESSION -> UnityAdEvent("NetworkImpression")
            }
        }
    }
}
