package com.drabenex.xmediator.core.utils.logging

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Logs when the app comes to the foreground and goes to the background. */
class AppLifecycleLogger {
    /**
     * A single observer instance, so a second subscribe does not add it twice. The lifecycle
     * ignores an observer it already holds.
     */
    private val observer = object : DefaultLifecycleObserver {
        // Process-wide: this fires when the app's first activity starts, not for each activity.
        override fun onStart(owner: LifecycleOwner) {
            XMediatorLogger.info(CATEGORY) { "App moved to foreground" }
        }

        override fun onStop(owner: LifecycleOwner) {
            XMediatorLogger.info(CATEGORY) { "App moved to background" }
        }
    }

    /** Observers may only be added on the main thread. */
    suspend fun subscribeToLifecycleEvents() = withContext(Dispatchers.Main) {
        ProcessLifecycleOwner.get().lifecycle.addObserver(observer)
    }

    private companion object {
        val CATEGORY = Category("LIFECYCLE")
    }
}
