package com.weldedor.android.xmediator.core.internal

/**
 * The local stats store behind [StatsRepository]: waterfall results kept per placement (the Room
 * `waterfall_results` table), pruned by age. [LatencyTracker] implements it; [factory] builds one,
 * or none while `xmediator_stats_local_enabled` is off.
 */
internal interface SessionStats2 {
    suspend fun saveEvent(event: StatsWaterfallResult)

    suspend fun rotateOldEntries()

    suspend fun loadStats(placementId: String): Map<String, Any>

    suspend fun queryStats(placementId: String): List<Map<String, Any?>>

    suspend fun clearSession(placementId: String): List<Map<String, Any>>

    /**
     * The list is untyped, so callers must cast its elements.
     */
    suspend fun clearSessionAsync(placementId: String): List<*>

    companion object {
        // Points at LatencyTracker.Factory, so building always goes through that one object.
        val factory = LatencyTracker.Factory
    }
}
