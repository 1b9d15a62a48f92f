/*
 * Reports initialization to Unity by serializing the toggle set and handing that text to the
 * callback.
 */
package com.drabenex.ads.unity

import com.drabenex.ads.unity.domain.JsonSerializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class UnityWrapperInitialized(
    private val initializationCallback: UnityInitializationCallback,
    private val jsonSerializer: JsonSerializer
) {
    /**
     * Returns at once; serialization and the callback run later on an IO-dispatcher thread, so the
     * callback fires off the caller's thread.
     */
    fun initialized(toggles: Set<String>) {
        CoroutineScope(Dispatchers.IO).async {
            initializationCallback.initialized(jsonSerializer.toJson(toggles))
        }
    }
}
