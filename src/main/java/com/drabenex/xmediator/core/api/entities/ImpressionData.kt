package com.drabenex.xmediator.core.api.entities

/** An impression: the placement, the network whose ad was seen and the load that got it. */
data class ImpressionData(
    val placementId: String,
    val networkName: String,
    val waterfallResult: LoadResult,
) {
    companion object {
        /** Null when no instance of the load succeeded. */
        fun from(loadResult: LoadResult, placementId: String): ImpressionData? {
            // Only the first successful instance in waterfall order counts; with none, there is no
            // impression to report.
            val success = loadResult.instances.filterIsInstance<InstanceResult.Success>().firstOrNull() ?: return null
            // The class name is cut after its last dot, so "a.b.FooAdapter" gives "FooAdapter"; a
            // name without dots is kept whole.
            val networkName = success.information.classname.substringAfterLast('.')
            return ImpressionData(placementId, networkName, loadResult)
        }
    }
}
