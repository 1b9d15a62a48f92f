/*
 * Gives the current ConsentState at once, or fetches it through a suspend call.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.coroutines.Continuation;

public interface ConsentRepository {
    ConsentState getConfig();

    Object fetchConfig(Continuation<? super ConsentState> continuation);
}
