/*
 * Supplies one GoogleAdvertisingIdProvider, built lazily from a weakly held context. It returns
 * null while none exists and the context is gone.
 */
package com.pollfish.internal.data.advertising

import android.content.Context
import java.lang.ref.WeakReference

object AdvertisingIdProviderFactory {

    private lateinit var contextWeakReference: WeakReference<Context>
    private var advertisingIdProvider: GoogleAdvertisingIdProvider? = null

    fun inject(context: Context) {
        contextWeakReference = WeakReference(context)
    }

    /**
     * Unlike inject, this also hands the context to a provider that is already built.
     */
    fun update(context: Context) {
        contextWeakReference = WeakReference(context)
        advertisingIdProvider?.update(context)
    }

    fun provide(): AdvertisingIdProvider? =
        advertisingIdProvider ?: run {
            contextWeakReference.get()?.let { context ->
                GoogleAdvertisingIdProvider(context).also {
                    advertisingIdProvider = it
                }
            }
        }
}
