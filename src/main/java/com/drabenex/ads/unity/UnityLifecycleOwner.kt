/*
 * Exposes a LifecycleOwner whose state is set by hand: callers push RESUMED or CREATED, and each
 * change is posted to the current activity's UI thread before the registry sees it.
 */
package com.drabenex.ads.unity

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

class UnityLifecycleOwner : LifecycleOwner {

    private val lifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle get() = lifecycleRegistry

    /**
     * Posts the change rather than setting it directly, because LifecycleRegistry expects its
     * state to be changed on the main thread; the new state takes effect later, not on return.
     */
    fun updateCurrentState(state: Lifecycle.State) {
        UnityContext.currentActivity.runOnUiThread {
            lifecycleRegistry.currentState = state
        }
    }
    fun simulateOnResume() {
        updateCurrentState(Lifecycle.State.RESUMED)
    }

    fun simulateOnStop() {
        updateCurrentState(Lifecycle.State.CREATED)
    }
}
