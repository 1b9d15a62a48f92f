/*
 * Reports whether the app process is in the foreground by reading the process lifecycle's current
 * state on every access.
 */
package com.moloco.sdk.internal.services

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

internal interface AppLifecycleTracker {
    /** Whether the app is in the foreground (started). */
    val isInForeground: Boolean
}

internal class AppLifecycleTrackerImpl(private val lifecycle: Lifecycle = ProcessLifecycleOwner.get().lifecycle) :
    AppLifecycleTracker {
    /**
     * STARTED or RESUMED count as foreground; CREATED or lower do not.
     */
    override val isInForeground: Boolean
        get() = lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
}
