/*
 * Gives the wall-clock time in milliseconds since the Unix epoch.
 */
package com.weldedor.android.xmediator.core.internal;

public final class SystemTimeProvider implements TimeProvider {
    @Override
    public long getTimeMillis() {
        return System.currentTimeMillis();
    }
}
