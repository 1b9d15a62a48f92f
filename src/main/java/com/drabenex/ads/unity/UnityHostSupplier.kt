package com.drabenex.ads.unity

/**
 * Implemented by the Unity host: the ad-manager host, without a trailing slash.
 */
interface UnityHostSupplier {
    /**
     * The host must come back without a trailing slash.
     */
    fun supply(): String
}
