/*
 * Exposes process foreground and background changes as a cold Flow built from the process
 * lifecycle, where ON_RESUME maps to Foreground and ON_PAUSE maps to Background. Each collector
 * registers its own observer and receives the current state first. The observer is unregistered
 * when collection ends.
 */
package com.drabenex.xads.preloader.infrastructure

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Proveedor del estado de la app, ya sea Visible, o en segundo plano.
 */
open class AppVisibilityState(
    processLifecycle: LifecycleOwner = ProcessLifecycleOwner.get()
) {
    val appVisibilityFlow: Flow<AppVisibility> = callbackFlow {
        val observer = object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                trySendBlocking(AppVisibility.Foreground)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause() {
                trySendBlocking(AppVisibility.Background)
            }
        }
        processLifecycle.lifecycle.addObserver(observer)
        // Seeds the collector with the current state. Repeats of it, such as an ON_RESUME replayed
        // by addObserver when the process is already resumed, are dropped by distinctUntilChanged.
        trySendBlocking(getAppVisibility(processLifecycle))

        // Runs when the collector cancels, so the observer does not outlive the collection.
        awaitClose {
            processLifecycle.lifecycle.removeObserver(observer)
        }
    }.distinctUntilChanged()

    private fun getAppVisibility(processLifecycle: LifecycleOwner) =
        if (processLifecycle.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) AppVisibility.Foreground
        else AppVisibility.Background

}
