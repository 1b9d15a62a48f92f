/*
 * Loads all stored error reports and saves one, both as Kotlin continuation-passing calls whose
 * results reach the caller through the continuation.
 */
package com.weldedor.android.xmediator.core.internal;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface AdRepository {
    Object loadAll(Continuation<? super List<ErrorReport>> continuation);

    Object save(ErrorReport adRecord, Continuation<? super kotlin.Unit> waterfallContinuation);
}
