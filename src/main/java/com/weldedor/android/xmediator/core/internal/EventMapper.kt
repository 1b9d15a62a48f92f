/*
 * Converts a waterfall stats result into a storable entity, lowercasing the network with Locale.US
 * so casing is not locale-dependent, and storing waterfallServerId as sessionCounter.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.Locale

internal fun StatsWaterfallResult.toRecord(timestamp: Long, waterfallServerId: Long) =
    WaterfallResultEntity(
        placementId = placementId,
        adType = adType,
        network = network.lowercase(Locale.US),
        ecpm = ecpm,
        latency = latency,
        sessionCounter = waterfallServerId,
        timestamp = timestamp
    )
