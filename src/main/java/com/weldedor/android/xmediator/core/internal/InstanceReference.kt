package com.weldedor.android.xmediator.core.internal

/**
 * The waterfall instance now loading, with the time its load began.
 */
internal data class InstanceReference(
    val configuration: RecordEntity,
    val startTime: Long,
)
