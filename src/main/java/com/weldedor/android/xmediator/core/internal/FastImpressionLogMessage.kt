/*
 * Builds a deferred log line listing fast impression instances, tagged with the waterfall
 * lifecycle id and loader uuid, only when invoked.
 */
package com.weldedor.android.xmediator.core.internal

internal class FastImpressionLogMessage(
    val adType: PlacementLoader,
    val waterfall: Waterfall,
    val instances: List<RecordEntity>
) : () -> Any {

    override fun invoke(): Any {

        return "(lid:${waterfall.lifecycleId}) (${adType.uuid}) Waterfall fast impression instances [ ${instances.joinToString(", ", transform = ItemValueMapper)} ]"
    }
}
