/*
 * Keeps observers in an immutable set that each change replaces, so an equal observer is not added
 * twice and notify iterates a snapshot that changes made during delivery do not affect.
 */
package com.drabenex.ads.core.utils

class ObservableSupport<T> : Observable<T>, EventPublisher<T> {

    private var observers: Set<Observer<T>> = emptySet()

    override fun addObserver(observer: Observer<T>) {
        observers += observer
    }

    override fun removeObserver(observer: Observer<T>) {
        observers -= observer
    }

    override fun clearObservers() {
        observers = emptySet()
    }

    override fun notify(event: T) {
        observers.forEach { it.notify(event) }
    }
}
