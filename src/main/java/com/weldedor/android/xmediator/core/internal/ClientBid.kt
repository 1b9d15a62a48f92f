/*
 * Data class for a client bid: a nullable eCPM plus a map of params.
 */
package com.weldedor.android.xmediator.core.internal

internal data class ClientBid(
    val ecpm: Float?,
    val params: Map<String, Any?>,
)
