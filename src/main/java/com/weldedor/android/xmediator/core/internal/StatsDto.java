/*
 * Gson DTO for history hour stats; toStats turns it into an immutable HistoryStats with the same
 * two values.
 */
package com.weldedor.android.xmediator.core.internal;

import com.google.gson.annotations.SerializedName;

public final class StatsDto {
    /**
     * Primitive ints, so a missing JSON key leaves 0 rather than null.
     */
    @SerializedName("history_hours")
    private int historyHours;
    @SerializedName("max_history_hours")
    private int maxHistoryHours;

    @Override
    public String toString() {
        return "StatsDTO(historyHours=" + this.historyHours + ", maxHistoryHours=" + this.maxHistoryHours + ')';
    }

    public final HistoryStats toStats() {
        return new HistoryStats(this.historyHours, this.maxHistoryHours);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof StatsDto)) {
            return false;
        }
        StatsDto statsDto = (StatsDto) other;
        if (this.historyHours != statsDto.historyHours) {
            return false;
        }
        return this.maxHistoryHours == statsDto.maxHistoryHours;
    }

    @Override
    public int hashCode() {
        // Uses the same formula as HistoryStats, so (2, 5) hashes to 31 times 2 plus 5, which is
        // 67.
        return (Integer.hashCode(this.historyHours) * 31) + Integer.hashCode(this.maxHistoryHours);
    }
}
