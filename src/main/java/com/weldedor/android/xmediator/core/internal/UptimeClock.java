/*
 * Time source returning milliseconds since boot, without time spent in deep sleep, via
 * SystemClock.uptimeMillis.
 */
package com.weldedor.android.xmediator.core.internal;

import android.os.SystemClock;

public final class UptimeClock implements TimeProvider {
    @Override
    public final long getTimeMillis() {
        return SystemClock.uptimeMillis();
    }
}
