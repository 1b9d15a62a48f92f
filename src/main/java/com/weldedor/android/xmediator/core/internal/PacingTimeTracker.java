/*
 * Tracks timestamps by string key: checks whether a key is present and stores a timestamp for it.
 */
package com.weldedor.android.xmediator.core.internal;

public interface PacingTimeTracker {
    boolean contains(String key);

    void putTimestamp(String key, long timestamp);
}
