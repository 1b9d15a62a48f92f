package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.LoadResult

/**
 * Each instance is converted in order, so the result list matches instancesInfo in size and order.
 */
internal fun NetworkAdInfo.toLoadResult(): LoadResult =
    LoadResult(
        creativeInfo = creativeInfo,
        instancesInfo = instancesInfo.map { instance -> instance.toInstanceResult() },
        loadId = loadId,
        metadata = metadata,
    )
