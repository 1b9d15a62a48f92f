/*
 * Stores the histogram queried for one key into the latency tracker's cache under that same key.
 */
package com.weldedor.android.xmediator.core.internal

internal class CacheWriter(
    private val latencyTracker: LatencyTracker,
    private val key: String
    ) {
    internal suspend fun write() {
        latencyTracker.cache[key] = latencyTracker.queryHistogramAsync(key)
    }
}
