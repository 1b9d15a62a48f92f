/*
 * Continuation for CrashReporter.reportPreviousCrash. On resume it keeps the result, sets the sign
 * bit on label, and re-enters reportPreviousCrash with itself, so that function picks up where it
 * suspended.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class WorkContinuation(
    private val owner: CrashReporter,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    var label: Int = 0
    var result: Any? = null

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        this.label = this.label or Int.MIN_VALUE
        return owner::reportPreviousCrash.startCoroutineUninterceptedOrReturn(this)
    }
}
