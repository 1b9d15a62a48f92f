package com.drabenex.ads.unity

/**
 * Implemented by the Unity host; called once ads are initialized.
 */
interface UnityInitializationCallback {
    /**
     * jsonToggles is a JSON array with the "toggles" tags.
     */
    fun initialized(jsonToggles: String)
}
