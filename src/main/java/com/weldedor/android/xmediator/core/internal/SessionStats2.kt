package com.weldedor.android.xmediator.core.internal

/**
 * The local stats store behind [StatsRepository]: waterfall results kept per placement (the Room
 * `waterfall_results` table), pruned by age. Its implementation, LatencyTracker, is not in the build
 * yet, so StatsRepository runs without one (as with `xmediator_stats_local_enabled` off).
 */
internal interface SessionStats2 {
    suspend fun saveEvent(event: StatsWaterfallResult)

    suspend fun rotateOldEntries()

    suspend fun loadStats(placementId: String): Map<String, Any>
}
