/*
 * Counts up by a fixed step until the count reaches a threshold: with threshold 3000 and step
 * 1000, three increments make isReached true. reset zeroes only the count and keeps threshold and
 * step.
 */
package com.weldedor.android.xmediator.core.internal;

public final class ThresholdCounter {
    public long count;
    public long step;
    public long threshold;

    public ThresholdCounter(long threshold, long step) {
        this.threshold = threshold;
        this.step = step;
    }

    public final boolean isReached() {
        return this.count >= this.threshold;
    }

    public final void increment() {
        this.count += this.step;
    }

    public final void reset() {
        this.count = 0;
    }
}
