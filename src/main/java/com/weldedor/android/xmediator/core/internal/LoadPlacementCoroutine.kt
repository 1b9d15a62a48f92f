/*
 * Runs one waterfall load: it logs the waterfall with its fast-impression instances first, then
 * returns whatever loadInstances yields.
 */
package com.weldedor.android.xmediator.core.internal

@Suppress("unused")
internal class LoadPlacementCoroutine(
    private val first: PlacementLoader,
    private val second: Waterfall,
) {
    suspend fun invokeSuspend(): Any? {
        first.logWaterfall(second, second.fastImpressionInstances)
        return first.loadInstances(second)
    }
}
