/*
 * Holds the suspended state of LatencyTracker.deleteExpired between resumptions. On resume it
 * stores the result and re-enters deleteExpired with itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DeleteExpiredContinuation(
    val state: LatencyTracker,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {
    var label: Int = 0
    var owner: SessionStats? = null
    var value: Any? = null
    var result: Long = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        value = result
        // Setting the sign bit marks this call as a resumption, so deleteExpired continues from
        // the saved label instead of starting over.
        label = label or Integer.MIN_VALUE
        return LatencyTracker::deleteExpired.startCoroutineUninterceptedOrReturn(state, this)
    }
}
