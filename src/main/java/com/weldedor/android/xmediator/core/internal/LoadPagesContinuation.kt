/*
 * Reads histogram results for the tracker's current load count and cache key. If the count is
 * below one, it returns an empty list without querying results; otherwise it maps the limited
 * query to maps.
 */
package com.weldedor.android.xmediator.core.internal

internal object LoadPagesContinuation {
    suspend fun load(tracker: LatencyTracker, cacheKey: String, limit: Int): List<Map<String, Any?>> {
        val repo = tracker.histogramRepository
        with(tracker) {
            return repo.countBySessionAndAdUnit(loadCount.get(), cacheKey).let { count ->
                if (count < 1) {
                    listOf()
                } else {
                    BidMappers.toMapList(repo.getResultsForSession(cacheKey, loadCount.get(), limit))
                }
            }
        }
    }
}
