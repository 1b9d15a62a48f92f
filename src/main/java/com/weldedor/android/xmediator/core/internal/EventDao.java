/*
 * Suspend-style access to stored events: insert one, count by type, and delete by type and
 * timestamp.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface EventDao {
    Object insertEvent(EventEntity eventEntity, Continuation<? super Unit> continuation);

    Object countEvents(int type, Continuation<? super Integer> continuation);

    Object deleteEvents(int type, long timestamp, Continuation<? super Unit> continuation);
}
