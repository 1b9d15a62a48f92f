/*
 * Builds the log line for a waterfall start from the config's lifecycle id, id and instance
 * counts, together with the loader's uuid.
 */
package com.weldedor.android.xmediator.core.internal

internal class WaterfallStartMessage(
    private val config: Waterfall,
    private val state: PlacementLoader,
) : () -> Any? {
    override fun invoke(): Any? {
        val fastInstances = config.fastImpressionInstances
        // The suffix is left out only when fastImpressionInstances is null, while an empty list
        // still prints it; for example, 5 instances and an empty fast list give "with 5 instances
        // and 0 fast instances".
        val fastInstancesMessage =
            if (fastInstances == null) "" else " and ${fastInstances.size} fast instances"

        return "(lid:${config.lifecycleId}) (${state.uuid}) Starting waterfall ${config.id} " +
            "with ${config.instances.size} instances$fastInstancesMessage"
    }
}
