/*
 * Returns the Xifa value as a string through a Kotlin continuation.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.coroutines.Continuation;

public interface XIfaProvider {
    Object getXifa(Continuation<? super String> continuation);
}
