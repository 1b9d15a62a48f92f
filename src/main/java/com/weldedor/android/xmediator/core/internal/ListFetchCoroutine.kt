/*
 * Reads up to limit recent results for one key from the owner's histogram repository and converts
 * them to plain maps.
 */
package com.weldedor.android.xmediator.core.internal

internal class ListFetchCoroutine(
    private val owner: LatencyTracker,
    private val key: String,
    private val limit: Int
) {
    suspend fun run(): List<Map<String, Any>> {
        val items = owner.histogramRepository.getRecentResults(key, limit)
        return BidMappers.toMapList(items)
    }
}
