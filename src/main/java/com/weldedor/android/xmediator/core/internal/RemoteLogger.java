/*
 * Logs debug and warning messages with plain calls, and a tagged message at a chosen level through
 * a continuation.
 */
package com.weldedor.android.xmediator.core.internal;

import com.drabenex.xmediator.core.utils.logging.Level;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RemoteLogger {
    void logDebug(String message);

    Object logWithLevel(String tag, Level level, String message, Continuation<? super Unit> continuation);

    void logWarning(String message);
}
