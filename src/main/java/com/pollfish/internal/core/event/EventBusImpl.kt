/*
 * Implements EventBus over one private Observable of Event. Posting assigns the event as the
 * observable's value, and subscribe, unsubscribe and isSubscribed pass straight through to it.
 */
package com.pollfish.internal.core.event

import com.pollfish.internal.core.observable.Observable

internal class EventBusImpl : EventBus {
    private val observable = Observable<Event>()

    override fun post(event: Event) {
        observable.value = event
    }

    override fun subscribe(subscriber: Observable.Callback<Event>) {
        observable.subscribe(subscriber)
    }

    override fun unsubscribe(subscriber: Observable.Callback<Event>) {
        observable.unsubscribe(subscriber)
    }

    override fun isSubscribed(subscriber: Observable.Callback<Event>): Boolean {
       return observable.isSubscribed(subscriber)
    }
}
