package com.drabenex.ads.unity

/**
 * Implemented by the Unity host; receives the name of each event of a space (see UnityAdEvent).
 */
interface UnityEventsCallback {
    /**
     * eventName is the name of the UnityAdEvent that the space event maps to.
     */
    fun onEvent(eventName: String)
}
