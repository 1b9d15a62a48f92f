package com.weldedor.android.xmediator.core.internal

internal suspend fun HistogramStore.fetchRecentItems(
    analyticsId: String,
    recordLimit: Int,
): List<Any?> {
    val count = loadCount.get()
    val items = histogramRepository.fetchRecords(
        analyticsId,
        count,
        recordLimit,
    ).toViewBids()
    val size = items.size
    // Keeps at most recordLimit items, e.g. 8 fetched with limit 5 gives the first 5.
    return if (size > 0) items.subList(0, minOf(recordLimit, size)) else emptyList()
}
