/*
 * Holds one waterfall's setup: instances, an optional fast-impression list, confidence settings,
 * auto-refresh config and optional notify parameters.
 */
package com.weldedor.android.xmediator.core.internal

internal data class Waterfall(
    val id: String,
    val lifecycleId: String,
    val instances: List<RecordEntity>,
    val fastImpressionInstances: List<RecordEntity>?,
    val confidenceThreshold: Int,
    val confidenceTimeout: Long,
    val autoRefresh: AutoRefreshConfig,
    val notifyParams: Map<String, Any>?,
)
