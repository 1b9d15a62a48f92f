/*
 * Relays app lifecycle transitions to registered handlers: ON_STOP calls each handler's
 * onBackground and ON_START calls its onForeground, in registration order.
 */
package com.drabenex.ads.metrics.domain.tracker

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class AdLifecycleObserver : LifecycleObserver {
    private val lifecycleActions = mutableListOf<LifecycleActionHandler>()

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onBackground() {
        lifecycleActions.forEach {
            it.onBackground()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onForeground() {
        lifecycleActions.forEach {
            it.onForeground()
        }
    }

    /**
     * Duplicates are not filtered, so a handler registered twice fires twice per transition, and a
     * handler added late misses earlier transitions.
     */
    fun registerActions(actionHandler: LifecycleActionHandler) {
        lifecycleActions.add(actionHandler)
    }

}
