package com.drabenex.xmediator.core.utils

import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * A continuation that may be resumed any number of times from callbacks: only the first resume
 * counts, and none after the waiting coroutine was cancelled.
 */
class SafeContinuation<T>(private val continuation: CancellableContinuation<T>) {
    private val resumed = AtomicBoolean(false)

    fun resume(value: T) {
        // compareAndSet lets one caller through even when callbacks race on several threads.
        // Resuming a CancellableContinuation a second time would throw.
        if (resumed.compareAndSet(false, true) && continuation.isActive) {
            continuation.resume(value)
        }
    }

    /**
     * Lets a callback write continuation(value).
     */
    operator fun invoke(value: T) = resume(value)
}

/**
 * Suspends until [block]'s callback resumes the continuation it is given. The block runs in
 * [context], e.g. on the main thread for SDKs that need it.
 */
suspend fun <T> wrapCallback(
    context: CoroutineContext = EmptyCoroutineContext,
    block: (SafeContinuation<T>) -> Unit
): T = withContext(context) {
    // block runs synchronously here. If it never arranges a resume, the caller stays suspended
    // until it is cancelled.
    suspendCancellableCoroutine { continuation -> block(SafeContinuation(continuation)) }
}
