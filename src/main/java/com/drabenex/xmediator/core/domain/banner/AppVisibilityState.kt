package com.drabenex.xmediator.core.domain.banner

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.weldedor.android.xmediator.core.internal.AppVisibility
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn

/**
 * Whether the app is in the foreground (its process resumed) or the background. Each collector
 * gets the current state first, then every change.
 */
open class AppVisibilityState(
    private val processLifecycle: () -> LifecycleOwner = { ProcessLifecycleOwner.get() },
) {
    // Each collector registers its own observer and removes it when it stops collecting.
    // flowOn(Main) is needed because lifecycle observers are added and removed on the main thread.
    open val appStateFlow: Flow<AppVisibility> = callbackFlow {
        val lifecycle = processLifecycle().lifecycle
        // Every event maps to the current state, so CREATED then STARTED sends Background twice;
        // distinctUntilChanged drops the repeat.
        val observer = LifecycleEventObserver { _, _ ->
            trySend(lifecycle.currentState.toVisibility())
        }
        // Adding the observer replays the events up to the current state, which sends it.
        lifecycle.addObserver(observer)
        awaitClose { lifecycle.removeObserver(observer) }
    }.flowOn(Dispatchers.Main).distinctUntilChanged()

    private fun Lifecycle.State.toVisibility() =
        if (isAtLeast(Lifecycle.State.RESUMED)) AppVisibility.Foreground else AppVisibility.Background
}
