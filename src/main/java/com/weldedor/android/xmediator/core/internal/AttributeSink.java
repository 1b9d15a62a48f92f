/*
 * Accepts key and value pairs, with any object allowed as the value.
 */
package com.weldedor.android.xmediator.core.internal;

public interface AttributeSink {
    void set(String key, Object value);
}
