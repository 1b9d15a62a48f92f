/*
 * Turns one Device value into another as a Kotlin suspend call.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.coroutines.Continuation;

public interface StateTransition {
    Object transition(Device deviceInfo2, Continuation<? super Device> continuation);
}
