/*
 * Key-value store read by int key and cleared by string key.
 */
package com.weldedor.android.xmediator.core.internal;

public interface KeyValueStore {
    Boolean getBoolean(int key);

    void remove(String key);
}
