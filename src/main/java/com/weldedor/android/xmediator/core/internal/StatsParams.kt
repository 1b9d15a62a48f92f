/*
 * Copies the history hour values from a HistoryStats into an immutable value through the companion
 * Factory.
 */
package com.weldedor.android.xmediator.core.internal

internal data class StatsParams(
    val historyHours: Int,
    val maxHistoryHours: Int,
) {
    companion object Factory {
        fun fromStats(stats: HistoryStats): StatsParams =
            StatsParams(
                historyHours = stats.historyHours,
                maxHistoryHours = stats.maxHistoryHours,
            )
    }
}
