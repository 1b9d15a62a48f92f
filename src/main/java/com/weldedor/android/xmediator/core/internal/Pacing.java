/*
 * Wraps an end timestamp as a Kotlin inline value class whose equality and hash depend only on
 * that timestamp. The static helpers work on the raw long: of returns it unchanged, box wraps it,
 * and isBefore tells whether a time is earlier than the end.
 */
package com.weldedor.android.xmediator.core.internal;

import kotlin.jvm.JvmInline;

@JvmInline
public final class Pacing {
    public final long endTimestamp;

    @Override
    public String toString() {
        return "Pacing(endTimestamp=" + this.endTimestamp + ')';
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.endTimestamp);
    }

    @Override
    public boolean equals(Object other) {
        return (other instanceof Pacing) && this.endTimestamp == ((Pacing) other).endTimestamp;
    }

    public static Pacing box(long endTimestamp) {
        return new Pacing(endTimestamp);
    }

    public static long of(long endTimestamp) {
        return endTimestamp;
    }

    /**
     * True only when timestamp is strictly less than endTimestamp: with end 1000, time 999 gives
     * true and time 1000 gives false.
     */
    public static boolean isBefore(long endTimestamp, long timestamp) {
        return timestamp < endTimestamp;
    }

    public Pacing(long endTimestamp) {
        this.endTimestamp = endTimestamp;
    }

    public final long getEndTimestamp() {
        return this.endTimestamp;
    }
}
