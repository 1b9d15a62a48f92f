package com.drabenex.xmediator.core.api.entities

/** The waterfall run of one load: each instance's result, in waterfall order. */
data class LoadResult(
    val lifecycleId: String?,
    val instances: List<InstanceResult>,
    val extras: Map<String, Any?> = emptyMap(),
)
