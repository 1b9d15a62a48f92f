package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.LoadResult

/**
 * Each instance is converted in order, so the result list matches instances in size and order.
 */
internal fun LoadResult2.toLoadResult(): LoadResult =
    LoadResult(
        lifecycleId = lifecycleId,
        instances = instances.map { instance -> instance.toInstanceResult() },
        extras = extras,
    )
