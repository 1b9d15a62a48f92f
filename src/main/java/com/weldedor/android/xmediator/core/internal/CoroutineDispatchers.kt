/*
 * Hands out the main, IO and default coroutine dispatchers. Each one is resolved through a small
 * factory object on first request and then reused by this instance. background, io and
 * adapterDispatcher are plain aliases for the default, IO and main getters.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

internal class CoroutineDispatchers {
    /**
     * lazy with no mode is synchronized, so each factory runs at most once per instance, even when
     * the first requests arrive concurrently.
     */
    private val mainDispatcher = lazy(MainDispatcherFactory)
    private val ioDispatcher = lazy(IoDispatcherFactory)
    private val defaultDispatcher = lazy(DefaultDispatcherFactory)

    fun getMainDispatcher() = mainDispatcher.value
    fun getIoDispatcher() = ioDispatcher.value
    fun getDefaultDispatcher() = defaultDispatcher.value
    fun background() = getDefaultDispatcher()
    fun io() = getIoDispatcher()
    fun adapterDispatcher() = getMainDispatcher()

    private object DefaultDispatcherFactory : () -> CoroutineContext {
        override fun invoke(): CoroutineContext {
            return Dispatchers.Default
        }
    }

    private object IoDispatcherFactory : () -> CoroutineContext {
        override fun invoke(): CoroutineContext {
            return Dispatchers.IO
        }
    }

    private object MainDispatcherFactory : () -> CoroutineContext {
        override fun invoke(): CoroutineContext {
            return Dispatchers.Main
        }
    }
}
