/*
 * Read-only delegate that keeps the loader's result and calls the loader again on the first read
 * after the time-to-live has passed, or after invalidate() is called.
 */
package com.drabenex.ads.core.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class CachedProperty<T>(private val ttlInMillis: Long, private val loader: () -> T) :
    ReadOnlyProperty<Any, T> {

    private var cachedValue: CachedValue<T> = CachedValue.Invalid
    private var lastUpdateInMillis: Long = 0

    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        val now = System.currentTimeMillis()
        // Expiry is checked on every read. With ttl 1000 and the last load at 5000, a read at 6000
        // still returns the cached value, while a read at 6001 reloads.
        if (lastUpdateInMillis + ttlInMillis < now) invalidate()

        return when (val currentCachedValue = cachedValue) {
            CachedValue.Invalid -> {
                loader().also {
                    cachedValue = CachedValue.Value(it)
                    lastUpdateInMillis = now
                }
            }
            is CachedValue.Value -> {
                currentCachedValue.value
            }
        }
    }

    fun invalidate() {
        cachedValue = CachedValue.Invalid
    }

    private sealed class CachedValue<out T> {
        object Invalid : CachedValue<Nothing>()
        class Value<T>(val value: T) : CachedValue<T>()
    }
}
