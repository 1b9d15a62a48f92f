/*
 * Holds an immutable pair of hour counts, the history hours and the maximum history hours, with
 * equality and hashing on both fields.
 */
package com.weldedor.android.xmediator.core.internal;

public final class HistoryStats {
    public final int historyHours;
    public final int maxHistoryHours;

    @Override
    public String toString() {
        return "Stats(historyHours=" + this.historyHours + ", maxHistoryHours=" + this.maxHistoryHours + ')';
    }

    public HistoryStats(int historyHours, int maxHistoryHours) {
        this.historyHours = historyHours;
        this.maxHistoryHours = maxHistoryHours;
    }

    public final int getHistoryHours() {
        return this.historyHours;
    }

    public final int getMaxHistoryHours() {
        return this.maxHistoryHours;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HistoryStats)) {
            return false;
        }
        HistoryStats historyStats = (HistoryStats) other;
        if (this.historyHours != historyStats.historyHours) {
            return false;
        }
        return this.maxHistoryHours == historyStats.maxHistoryHours;
    }

    @Override
    public int hashCode() {
        // Computes 31 times the first field plus the second, because Integer.hashCode returns the
        // value itself; for example, (2, 5) hashes to 67, consistent with equals comparing both
        // fields.
        return (Integer.hashCode(this.historyHours) * 31) + Integer.hashCode(this.maxHistoryHours);
    }
}
