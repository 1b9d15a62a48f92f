/*
 * Blocks for a given number of milliseconds and may throw InterruptedException, like Thread.sleep.
 */
package com.weldedor.android.xmediator.core.internal;

public interface SleepMillis {
    void sleep(long millis) throws InterruptedException;
}
