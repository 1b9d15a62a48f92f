/*
 * Suspend-style store for events: insert one, count by type, delete by type and timestamp;
 * deleteEvents takes a raw Continuation.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface EventStore {
    Object insertEvent(EventEntity eventEntity, Continuation<? super Unit> continuation);

    Object countEvents(int type, Continuation<? super Integer> continuation);

    Object deleteEvents(int type, long timestamp, Continuation continuation);
}
