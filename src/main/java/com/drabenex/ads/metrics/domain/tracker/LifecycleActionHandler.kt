package com.drabenex.ads.metrics.domain.tracker

/**
 * What to do when the app goes to the background or comes back; both do nothing by default.
 */
interface LifecycleActionHandler {
    fun onBackground() {}

    fun onForeground() {}
}
