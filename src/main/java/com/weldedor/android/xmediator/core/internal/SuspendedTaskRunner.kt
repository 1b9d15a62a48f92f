/*
 * Binds a loader, a request and a callback so that execute can start the load later from a
 * coroutine.
 */
package com.weldedor.android.xmediator.core.internal

internal class SuspendedTaskRunner(
    private val loader: InstanceLoader,
    private val request: RecordEntity,
    private val listener: LoadCallback,
) {
    suspend fun execute() {
        loader.startLoad(request, listener)
    }
}
