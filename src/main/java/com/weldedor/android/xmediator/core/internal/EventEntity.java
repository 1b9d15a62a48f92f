/*
 * Immutable row for a stored event: id, integer type, optional extra data and a timestamp.
 */
package com.weldedor.android.xmediator.core.internal;

public final class EventEntity {
    public final long id;
    public final int type;
    public final String extraData;
    public final long timestamp;

    public EventEntity(
            long id,
            int type,
            long timestamp
    ) {
        this.id = id;
        this.type = type;
        // Neither constructor takes extra data, so it is always null and the insert adapter binds
        // SQL NULL for it.
        this.extraData = null;
        this.timestamp = timestamp;
    }

    public EventEntity(int type, long timestamp) {
        // Id 0 lets the insert statement's nullif turn it into NULL, so the database assigns the
        // id.
        this(0L, type, timestamp);
    }

    public long getId() {
        return this.id;
    }

    public int getType() {
        return this.type;
    }

    public String getExtraData() {
        return this.extraData;
    }

    public long getTimestamp() {
        return this.timestamp;
    }
}
