/*
 * Immutable record of a network's eCPM, session counter and timestamp.
 */
package com.weldedor.android.xmediator.core.internal

internal data class WaterfallNetwork(val ecpm: Float, val network: String, val sessionCounter: Long, val timestamp: Long)
