/*
 * Summarizes a list as its last element and its size, under optionally prefixed keys.
 */
package com.weldedor.android.xmediator.core.internal

internal fun <T> List<T>.toStatsMapWithPrefix(prefix: String): Map<String, Any?> =
    when {
        // An empty list gives no keys at all; with prefix hist_, listOf(2, 5) gives
        // hist_cpm_last=5 and hist_impression_count=2.
        this.isEmpty() -> emptyMap()
        else -> mapOf("${prefix}cpm_last" to this.last(), "${prefix}impression_count" to this.count())
    }

internal fun <T> List<T>.toStatsMap() = toStatsMapWithPrefix("")
