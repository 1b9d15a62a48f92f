package com.weldedor.android.xmediator.core.internal

/**
 * Retry pacing of the ad buffer: the n-th retry waits [initialDelay] * [multiplier]^min(n,
 * [maxExponent]) milliseconds.
 */
internal data class RetryConfig(
    val initialDelay: Long,
    val maxExponent: Int,
    val multiplier: Double,
)
