package com.weldedor.android.xmediator.core.internal;

/**
 * Events are grouped by an int type. Deletion takes a type and a timestamp cutoff.
 */
public interface EventDao {
    Object insertEvent(EventEntity eventEntity, InsertEventContinuation continuation);

    Object countEvents(int type, CountEventsContinuation continuation);

    Object deleteEvents(int type, long timestamp, DeleteEventsContinuation continuation);
}
