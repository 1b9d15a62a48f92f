package com.drabenex.xmediator.core.domain.banner

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.weldedor.android.xmediator.core.internal.AppVisibility2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOn

/** Whether the app is in the foreground, from the process lifecycle (started / stopped). */
class AppVisibilityState {
    fun changes(): Flow<AppVisibility2> = callbackFlow {
        val observer = object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                trySend(AppVisibility2.Foreground)
            }

            override fun onStop(owner: LifecycleOwner) {
                trySend(AppVisibility2.Background)
            }
        }
        val lifecycle = ProcessLifecycleOwner.get().lifecycle
        lifecycle.addObserver(observer)
        awaitClose { lifecycle.removeObserver(observer) }
    }.flowOn(Dispatchers.Main)
}
