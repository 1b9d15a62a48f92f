package com.weldedor.android.xmediator.core.internal

/**
 * Holds a bid's parameters as a map whose values may be null.
 */
internal data class ServerBid(
    val params: Map<String, Any?>,
)
