/*
 * Suspend lambda of two arguments that loads the stored consent and then notifies listeners with
 * the request, without ever suspending. create builds a fresh copy bound to the given completion,
 * and invoke runs that copy at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class StartupSuspendLambda(
    private val owner: ConsentPreferencesReader,
    private val request: EventCallback,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Runs before notifyListeners, so listeners are told only after the stored values are
        // read.
        owner.loadStoredConsent()
        owner.notifyListeners(request)
        // Returning Unit, not a suspension marker, tells the caller the lambda finished
        // synchronously.
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return StartupSuspendLambda(owner, request, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        // Each invoke makes a new instance and ignores the scope argument.
        return (create(p1, p2) as StartupSuspendLambda).invokeSuspend(Result.success(Unit))
    }
}
