package com.drabenex.ads.core.utils

/**
 * Receives the events of an Observable it was added to.
 */
interface Observer<T> {
    fun notify(event: T)
}
