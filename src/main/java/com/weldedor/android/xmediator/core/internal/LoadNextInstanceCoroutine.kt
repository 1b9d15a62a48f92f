/*
 * Starts the load of one waterfall instance. It records the instance and its start time as the
 * pending load. It then either reuses the waterfall's earlier success for the same instance ID or
 * asks the callback to load the instance.
 */
package com.weldedor.android.xmediator.core.internal

internal class LoadNextInstanceCoroutine(
    val loadCallback: LoadCallback,
    private val instance: RecordEntity
) {

    private val waterfallData
        get() = loadCallback.waterfallData

    internal suspend operator fun invoke() {
        waterfallData.pendingLoad.set(
            InstanceReference(
                configuration = instance,
                startTime = loadCallback.timeProvider.getTimeMillis()
            )
        )
        // Reads the pending reference back; when it is null, nothing is loaded.
        val instance = waterfallData.pendingLoad.get() ?: return

        val successAdapterResult = loadCallback.waterfallResult?.successAdapterResult
        // If the instance's ID is the same as the previously loaded instance, deliver the previous result
        if (successAdapterResult != null && instance.configuration.id == successAdapterResult.config.id) {
            loadCallback.onSuccess(successAdapterResult)
            return
        }
        loadCallback.startLoad(instance.configuration)
    }
}
