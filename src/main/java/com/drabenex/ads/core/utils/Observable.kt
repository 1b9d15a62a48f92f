/*
 * Registration side of an observer list for events of type T.
 */
package com.drabenex.ads.core.utils

interface Observable<T> {
    fun addObserver(observer: Observer<T>)
    fun clearObservers()
    fun removeObserver(observer: Observer<T>)
}
