/*
 * Groups placement configurations with the concurrency and retry settings they share.
 */
package com.weldedor.android.xmediator.core.internal

internal data class BufferConfiguration(
    val placementsConfigurations: List<PlacementConfiguration>,
    val concurrency: Concurrency,
    val retry: RetryPolicy,
)
