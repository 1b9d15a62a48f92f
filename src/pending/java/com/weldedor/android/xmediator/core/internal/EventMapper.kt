package com.weldedor.android.xmediator.core.internal

import java.util.Locale

internal fun WaterfallResult.toRecord(timestamp: Long, waterfallServerId: Long) =
    WaterfallResultEntity(
        placementId = placementId,
        adType = adType,
        network = network.lowercase(Locale.US),
        ecpm = ecpm,
        latency = latency,
        waterfallServerId = waterfallServerId,
        timestamp = timestamp
    )
