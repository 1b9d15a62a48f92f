/*
 * Holds one nullable value and pushes each assignment to the subscribed callbacks, which sit in a
 * concurrent queue that allows subscribing, unsubscribing and notifying from different threads.
 */
package com.pollfish.internal.core.observable

import java.util.concurrent.ConcurrentLinkedQueue

class Observable<T> {

    interface Callback<T> {
        fun onValueChanged(value: T?)
    }

    private val valueObservers: ConcurrentLinkedQueue<Callback<T>> = ConcurrentLinkedQueue()

    constructor()

    /**
     * No callback can be subscribed yet, so this assignment notifies nobody.
     */
    constructor(value: T) : this() {
        this.value = value
    }

    /**
     * Each assignment notifies all subscribers, even when the new value equals the old one.
     */
    var value: T? = null
        set(newValue) {
            field = newValue
            notifyObservers()
        }

    /**
     * The queue keeps duplicates, so a callback subscribed twice is called twice per change, and
     * unsubscribe removes one occurrence.
     */
    fun subscribe(liveDataObserver: Callback<T>) {
        valueObservers.add(liveDataObserver)
    }

    fun unsubscribe(liveDataObserver: Callback<T>) {
        valueObservers.remove(liveDataObserver)
    }

    /**
     * Removes the subscribers but keeps the current value.
     */
    fun reset() {
        valueObservers.clear()
    }

    fun isSubscribed(liveDataObserver: Callback<T>): Boolean {
        return valueObservers.contains(liveDataObserver)
    }

    private fun notifyObservers() {
        valueObservers.forEach { it.onValueChanged(value) }
    }
}
