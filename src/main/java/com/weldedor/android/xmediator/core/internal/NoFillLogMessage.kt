/*
 * Lazily builds a no-fill log line from the controller's ad type long name and the result's
 * lifecycle id. For example, id 7 gives the long name followed by " (lid:7) No Fill".
 */
package com.weldedor.android.xmediator.core.internal

internal class NoFillLogMessage(
    private val adapter: PlacementAdController,
    private val lineItem: LoadResult2,
) : () -> String {
    override fun invoke() = StringBuilder().run {
        append(adapter.adType.longName)
        append(" (lid:")
        append(lineItem.lifecycleId)
        append(") No Fill")
        toString()
    }
}
