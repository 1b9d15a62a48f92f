package com.weldedor.android.xmediator.core.internal

/**
 * Suspend action that removes the timer from the registry's list before running the wrapped block,
 * so the removal has already happened even if the block throws.
 */
internal class RemoveAfterAction(
    private val registry: AppVisibilityTimers,
    private val item: CountdownTimer,
    private val block: suspend () -> Unit
) : suspend () -> Unit {
    override suspend fun invoke() {
        registry.timers.remove(item)
        block.invoke()
    }
}
