/*
 * Contract for posting Event objects and adding, removing or checking Observable.Callback
 * subscribers.
 */
package com.pollfish.internal.core.event

import com.pollfish.internal.core.observable.Observable

internal interface EventBus {
    fun post(event: Event)

    fun subscribe(subscriber: Observable.Callback<Event>)

    fun unsubscribe(subscriber: Observable.Callback<Event>)

    fun isSubscribed(subscriber: Observable.Callback<Event>): Boolean
}
