package com.weldedor.android.xmediator.core.internal

/** The ad buffer's configuration from the init answer: the placements to keep loaded. */
internal data class AdBufferSnapshot(
    val items: List<PlacementConfiguration>,
    val concurrency: Concurrency,
    val retry: RetryConfig,
)
