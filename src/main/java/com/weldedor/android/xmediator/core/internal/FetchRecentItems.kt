/*
 * Fetches session-window histogram results, groups them through BidMappers.groupByCpm and caps the
 * list at recordLimit.
 */
package com.weldedor.android.xmediator.core.internal

internal suspend fun LatencyTracker.fetchRecentItems(
    analyticsId: String,
    recordLimit: Int,
): List<Any?> {
    val count = loadCount.get()
    val items = BidMappers.groupByCpm(histogramRepository.getResultsInSessionWindow(
        analyticsId,
        count,
        recordLimit,
    ))
    val size = items.size
    // For example, 5 groups with limit 3 return the first 3.
    return if (size > 0) items.subList(0, minOf(recordLimit, size)) else emptyList()
}
