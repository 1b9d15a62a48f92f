package com.weldedor.android.xmediator.core.internal;

import kotlin.time.Duration;

public final class LifetimeStats {
    public final int sessionCount;
    /**
     * Both longs are raw kotlin Duration values, not milliseconds; read, compare and print them
     * only through Duration helpers.
     */
    public final long timeSinceFirstActivity;
    public final long timeSinceLastActivity;

    @Override
    public String toString() {
        // Durations print in Duration's own text form, e.g. 1h 30m, not as raw longs.
        return "LifetimeStatsReport(timeSinceFirstActivity=" + Duration.toString_impl(this.timeSinceFirstActivity) + ", timeSinceLastActivity=" + Duration.toString_impl(this.timeSinceLastActivity) + ", sessionCount=" + this.sessionCount + ')';
    }

    public LifetimeStats(long timeSinceFirstActivity, long timeSinceLastActivity, int sessionCount) {
        this.timeSinceFirstActivity = timeSinceFirstActivity;
        this.timeSinceLastActivity = timeSinceLastActivity;
        this.sessionCount = sessionCount;
    }

    /**
     * The int argument is ignored; it only selects this overload.
     */
    public LifetimeStats(long timeSinceFirstActivity, long timeSinceLastActivity, int sessionCount, int marker) {
        this(timeSinceFirstActivity, timeSinceLastActivity, sessionCount);
    }

    public final int getSessionCount() {
        return this.sessionCount;
    }

    public final long getTimeSinceFirstActivity() {
        return this.timeSinceFirstActivity;
    }

    public final long getTimeSinceLastActivity() {
        return this.timeSinceLastActivity;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LifetimeStats)) {
            return false;
        }
        LifetimeStats lifetimeStats = (LifetimeStats) other;
        if (!Duration.equals_impl0(this.timeSinceFirstActivity, lifetimeStats.timeSinceFirstActivity)) {
            return false;
        }
        if (!Duration.equals_impl0(this.timeSinceLastActivity, lifetimeStats.timeSinceLastActivity)) {
            return false;
        }
        return this.sessionCount == lifetimeStats.sessionCount;
    }

    @Override
    public int hashCode() {
        // 31-based combination of both durations' hashes and the session count, in field order.
        return (((Duration.hashCode_impl(this.timeSinceFirstActivity) * 31) + Duration.hashCode_impl(this.timeSinceLastActivity)) * 31) + Integer.hashCode(this.sessionCount);
    }
}
