/*
 * Builds a log line from the item's name, id and full text, prefixed with the parent loader's
 * uuid.
 */
package com.weldedor.android.xmediator.core.internal

internal class PlacementLogMessage(
    private val parent: InstanceLoader,
    private val item: RecordEntity
) : () -> Any {
    override fun invoke(): Any = "(${parent.uuid}) ${item.name} (iid:${item.id}) $item"
}
