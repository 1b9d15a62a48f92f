/*
 * Holds one lazily created PollfishCacheImpl built from a weakly held Context. inject or update
 * must run before provide, because the context reference is lateinit; update also forwards the new
 * context to an existing cache.
 */
package com.pollfish.internal.data.cache

import android.content.Context
import java.lang.ref.WeakReference

internal object CacheFactory {

    private lateinit var contextWeakReference: WeakReference<Context>
    private var cache: PollfishCacheImpl? = null

    fun inject(context: Context) {
        this.contextWeakReference = WeakReference(context)
    }

    fun update(context: Context) {
        this.contextWeakReference = WeakReference(context)
        cache?.update(context)
    }

    fun provide(): PollfishCache? {
        if (cache != null) {
            return cache!!
        }

        // If the Context has been collected, null is returned and no cache is created; once
        // created, the cache is reused regardless of later contexts.
        val context = this.contextWeakReference.get() ?: return null
        val newCache = PollfishCacheImpl(context)
        cache = newCache
        return newCache
    }
}
