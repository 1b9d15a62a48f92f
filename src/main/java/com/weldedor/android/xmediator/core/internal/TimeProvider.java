/*
 * Supplies a time value in milliseconds.
 */
package com.weldedor.android.xmediator.core.internal;

public interface TimeProvider {
    long getTimeMillis();
}
