/*
 * Continuation for ClientBiddingHandler.requestBids. On resume it saves the Result in value, sets
 * the sign bit on label, and calls requestBids again with itself as the last argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class WrapperContinuation(
    private val owner: ClientBiddingHandler,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    var label: Int = 0
    var value: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.value = result
        this.label = this.label or Int.MIN_VALUE
        return owner.requestBids(
            null,
            null,
            null,
            0L,
            null,
            null,
            this
        )
    }

    /**
     * Typed slot for a ClientBidResult, kept apart from value, which holds the raw resume Result.
     */
    var result: ClientBidResult? = null
}
