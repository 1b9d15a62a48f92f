/*
 * Wraps an instance loader so callers can suspend on its clearLoadable call.
 */
package com.weldedor.android.xmediator.core.internal

internal class SuspendableTaskRunner(
    private val task: InstanceLoader,
) {

    suspend fun run() {
        task.clearLoadable()
    }
}
