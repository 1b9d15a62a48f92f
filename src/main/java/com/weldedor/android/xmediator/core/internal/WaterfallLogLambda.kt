/*
 * When invoked, builds a log line with the lifecycle id, the placement uuid and the
 * comma-separated instance names.
 */
package com.weldedor.android.xmediator.core.internal

internal class WaterfallLogLambda(
    private val waterfall: Waterfall,
    private val placement: PlacementLoader,
) : () -> String {
    override fun invoke() =
        "(lid:${waterfall.lifecycleId}) (${placement.uuid}) Waterfall instances [ ${waterfall.instances.joinToString(", ") { it.name }} ]"
}
