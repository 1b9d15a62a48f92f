package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.SafeContinuation
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.core.utils.wrapCallback
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetSelectedNetwork
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Runs a waterfall one instance at a time. A failure loads the next instance, and success or
 * cancel ends the run. All state changes happen under lock.
 */
internal class LoadCallback(
    private val timeProvider: TimeProvider,
    private val adapterLoaderFactory: AdapterLoaderFactory,
    private val uuid: String,
) : WaterfallCallback {
    private lateinit var waterfallData: WaterfallData
    private lateinit var waterfallResult: WaterfallResult
    /**
     * Set once under lock. After that, every callback and cancel returns early, so the
     * continuation is resumed at most once.
     */
    private var finished: Boolean = false

    private val lock = Any()
    private lateinit var continuation: SafeContinuation<WaterfallResult>
    private lateinit var coroutineScope: CoroutineScope
    private var lifecycleId: String = ""

    override fun onInstanceFailure(failure: LoadFailure) {
        XMediatorLogger.debug(Category.Waterfall) {
            "(lid:($lifecycleId) ($uuid) ${failure.instance.name} instance failed after ${failure.duration} ms: ${failure.error}"
        }
        synchronized(lock) {
            if (finished) return
            waterfallData.run {
                // Only the instance currently loading may advance the waterfall
                if (pendingLoad.get()?.configuration?.id != failure.loadable.id) return
                onFailure(failure)
                // Unlike onFailure, this also drops the failed instance's job before the next one
                // starts.
                removeJob(failure.loadable)
                // An empty queue means every instance failed. The return leaves the callback, so
                // loadNextInstance is skipped.
                val instance = instances.removeFirstOrNull() ?: run {
                    finished = true
                    completeWaterfall().also { return }
                }
                loadNextInstance(instance)
            }
        }
    }

    override fun onSuccess(success: LoadSuccess) {
        XMediatorLogger.info(Category.Waterfall, SuccessLogMessage(this, success))
        synchronized(lock) {
            if (finished) return
            finished = true
            waterfallData.onSuccess(success, timeProvider.getTimeMillis())
            waterfallData.lastSuccess = success.result
            completeWaterfall()
        }
    }

    override fun onFailure(failure: LoadFailure) {
        synchronized(lock) {
            if (finished) return
            waterfallData.run {
                if (pendingLoad.get()?.configuration?.id != failure.loadable.id) return
                onFailure(failure)
                val instance = instances.removeFirstOrNull() ?: run {
                    finished = true
                    completeWaterfall().also { return }
                }
                loadNextInstance(instance)
            }
        }
    }

    suspend fun startWaterfall(
        request: LoadRequest,
        instances: List<AdapterInstance>,
        result: WaterfallResult,
    ): WaterfallResult {
        // Loads are launched in the caller's context, so cancelling the caller also cancels them.
        coroutineScope = CoroutineScope(coroutineContext)
        val filteredInstances = filterInstances(instances)
        lifecycleId = request.lifecycleId
        // If live testing filters out every instance, the queue is empty and the waterfall
        // completes at once.
        waterfallData = WaterfallData(request, filteredInstances.toMutableList())
        waterfallResult = result
        // The result is the value completeWaterfall passes to the continuation.
        return wrapCallback(coroutineContext, WaterfallStartCallback())
    }

    private suspend fun startLoad(adapterInstance: AdapterInstance) {
        val adapterLoader = adapterLoaderFactory.build()
        val deferredJob = coroutineScope.launch {
            adapterLoader.load(
                adapterInstance = adapterInstance,
                timeoutHandler = waterfallData.request.timeoutHandler,
                lifecycleId = waterfallData.request.lifecycleId,
                callback = this@LoadCallback,
            )
        }.also {
            it.invokeOnCompletion { throwable ->
                val cause = throwable ?: return@invokeOnCompletion
                XMediatorLogger.error(Category.Waterfall, cause) {
                    "(lid:($lifecycleId) ($uuid) Unexpected termination of `load` for ${adapterLoader.instanceName}"
                }
            }
        }
        // Kept so completeWaterfall can cancel loads that are still running.
        waterfallData.jobs[adapterInstance.id] = deferredJob
        deferredJob.join()
    }

    private fun loadNextInstance(instance: AdapterInstance) {
        // Launched rather than awaited, so callbacks holding lock never wait for a load.
        coroutineScope.launch {
            startLoad(instance)
        }
    }

    // With live testing enabled, only the network selected in the debugging suite is loaded
    private suspend fun filterInstances(instances: List<AdapterInstance>): List<AdapterInstance> {
        val selected = if (XMediatorToggles.liveTestingEnabled.not()) {
            null
        } else {
            val selectedNetwork: GetSelectedNetwork = CoreServiceLocator.selectedNetworkUseCase
            selectedNetwork.execute()
        }

        return if (selected.isNullOrBlank()) {
            instances
        } else {
            instances.filter {
                it.name == selected
            }
        }
    }

    private fun completeWaterfall(): WaterfallResult {
        // Outstanding loads are cancelled before the result is built and resumed.
        waterfallData.jobs.forEach {
            it.value.cancel()
        }
        waterfallData.jobs.clear()
        return waterfallData.buildResult().also(continuation::resume)
    }

    fun cancelWaterfall(): WaterfallResult {
        // Before startWaterfall there is nothing to cancel, so an empty result is returned.
        if (this::waterfallData.isInitialized.not()) return WaterfallResult(emptyList())
        synchronized(lock) {
            if (finished) return WaterfallResult(emptyList())
            finished = true
            notifyCancelled()
            return completeWaterfall()
        }
    }

    private fun notifyCancelled() {
        // Records the in-flight instance as notified and clears pendingLoad, so a late callback
        // for it is ignored.
        val instance = waterfallData.pendingLoad.get() ?: return
        waterfallData.events.add(
            AdInstance.NotifiedEvent(
                instance.configuration.toSimpleConfiguration(),
            ),
        )
        waterfallData.pendingLoad.set(null)
    }

    private inner class WaterfallStartCallback : (SafeContinuation<WaterfallResult>) -> Unit {
        override fun invoke(cont: SafeContinuation<WaterfallResult>) {
            // Must be set before the first completeWaterfall call, which resumes it.
            continuation = cont
            val instance = waterfallData.instances.removeFirstOrNull() ?: run {
                finished = true
                completeWaterfall().also { return }
            }
            loadNextInstance(instance)
        }
    }
}
