package com.drabenex.ads.core.utils

/**
 * Publishing side of an Observable: hands an event to its observers.
 */
interface EventPublisher<T> {
    fun notify(event: T)
}
