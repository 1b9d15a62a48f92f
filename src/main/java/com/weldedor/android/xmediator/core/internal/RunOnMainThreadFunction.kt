/*
 * Function-reference object of arity one that forwards a no-argument block to
 * MainThreadRunner.runOnMainThread.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.Unit
import kotlin.jvm.internal.FunctionReferenceImpl

internal object RunOnMainThreadFunction : FunctionReferenceImpl(1, MainThreadRunner::class.java,  "runOnMainThread", "runOnMainThread(Lkotlin/jvm/functions/Function0;)V", 1), (Function0<Unit>) -> Any? {
    override fun invoke(p0: Function0<Unit>) {
        MainThreadRunner.runOnMainThread(p0)
    }

}
