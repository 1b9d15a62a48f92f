package com.drabenex.ads.unity

/**
 * Unity tracking service that also accepts user properties as one JSON string.
 */
interface ExternalUnityTrackingService : UnityTrackingService {

    /**
     * Set user properties.
     * Values are encoded in a json string with ""key": value" format
     */
    fun setUserProperties(jsonProperties: String)
}
