/*
 * Runs an ad-load waterfall one instance at a time and suspends the caller until it ends.
 * startWaterfall filters the instances, builds WaterfallState and suspends through wrapCallback,
 * whose start callback stores the continuation and launches the first instance. Each failure
 * callback records the failure and launches the next queued instance. A success, an empty queue or
 * cancelWaterfall sets finished, cancels open load jobs and resumes the continuation with the
 * built result. All of these share lock and finished, so only the first terminal event completes
 * the waterfall.
 */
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

internal class LoadCallback(
    val timeProvider: TimeProvider,
    private val adapterLoaderFactory: AdapterLoaderFactory,
    val uuid: String,
) : WaterfallCallback {
    /**
     * Built by startWaterfall; the callbacks read it without an initialization check, so they need
     * startWaterfall to have run.
     */
    lateinit var waterfallData: WaterfallState
        private set
    var waterfallResult: WaterfallInstancesResult? = null
        private set
    /**
     * Set once by whichever path first ends the waterfall; every later callback returns early, so
     * the continuation is resumed at most once.
     */
    private var finished: Boolean = false

    private val lock = Any()
    /**
     * Assigned only when WaterfallStartCallback runs, and completeWaterfall resumes it, so the
     * waterfall must not finish before that point.
     */
    private lateinit var continuation: SafeContinuation<WaterfallInstancesResult>
    /**
     * Built from the caller's coroutine context, so launched loads run as children of the caller's
     * job.
     */
    lateinit var coroutineScope: CoroutineScope
        private set
    var lifecycleId: String = ""
        private set

    override fun onInstanceFailure(failure: WaterfallOutcome.LoadFailure) {
        XMediatorLogger.debug(Category.Waterfall) {
            "(lid:($lifecycleId) ($uuid) ${failure.config.name} instance failed after ${failure.latency} ms: ${failure.adapterLoadError}"
        }
        synchronized(lock) {
            if (finished) return
            waterfallData.run {
                // Only the instance currently loading may advance the waterfall
                if (pendingLoad.get()?.configuration?.id != failure.config.id) return
                onFailure(failure)
                // Unlike onFailure, this path also drops the failed instance's job from the jobs
                // map.
                removeJob(failure.config)
                // When the queue is empty, the waterfall completes with every failure recorded.
                val instance = instances.removeFirstOrNull() ?: run {
                    finished = true
                    completeWaterfall()
                    return
                }
                loadNextInstance(instance)
            }
        }
    }

    override fun onSuccess(success: WaterfallOutcome.LoadSuccess) {
        XMediatorLogger.info(Category.Waterfall, InstanceSuccessLog(this, success))
        synchronized(lock) {
            if (finished) return
            finished = true
            waterfallData.onSuccess(success, timeProvider.getTimeMillis())
            completeWaterfall()
        }
    }

    /**
     * This does the same as onInstanceFailure, except that it writes no log and leaves the
     * instance's job in the map.
     */
    override fun onFailure(failure: WaterfallOutcome.LoadFailure) {
        synchronized(lock) {
            if (finished) return
            waterfallData.run {
                if (pendingLoad.get()?.configuration?.id != failure.config.id) return
                onFailure(failure)
                val instance = instances.removeFirstOrNull() ?: run {
                    finished = true
                    completeWaterfall()
                    return
                }
                loadNextInstance(instance)
            }
        }
    }

    suspend fun startWaterfall(
        request: Waterfall,
        instances: List<RecordEntity>,
        result: WaterfallInstancesResult?,
    ): WaterfallInstancesResult {
        // The scope is set first and the state is built before wrapCallback, because the start
        // callback reads waterfallData.instances right away.
        coroutineScope = CoroutineScope(coroutineContext)
        val filteredInstances = filterInstances(instances)
        lifecycleId = request.lifecycleId
        waterfallData = WaterfallState(request, filteredInstances.toMutableList())
        waterfallResult = result
        return wrapCallback(coroutineContext, WaterfallStartCallback())
    }

    suspend fun startLoad(adapterInstance: RecordEntity) {
        val adapterLoader = adapterLoaderFactory.build()
        val deferredJob = coroutineScope.launch {
            adapterLoader.startLoad(adapterInstance, this@LoadCallback)
        }.also {
            // A job cancelled by completeWaterfall also ends with a non-null throwable
            // (CancellationException), so cancellations are logged here as errors too.
            it.invokeOnCompletion { throwable ->
                val cause = throwable ?: return@invokeOnCompletion
                XMediatorLogger.error(Category.Waterfall) {
                    "(lid:($lifecycleId) ($uuid) Unexpected termination of `load` for ${adapterInstance.name}: $cause"
                }
            }
        }
        // The job is keyed by instance id so completeWaterfall can cancel it, and join makes
        // startLoad suspend until the load coroutine ends.
        waterfallData.jobs[adapterInstance.id] = deferredJob
        deferredJob.join()
    }

    private fun loadNextInstance(instance: RecordEntity) {
        coroutineScope.launch {
            LoadNextInstanceCoroutine(this@LoadCallback, instance)()
        }
    }

    // With live testing enabled, only the network selected in the debugging suite is loaded
    private suspend fun filterInstances(instances: List<RecordEntity>): List<RecordEntity> {
        val selected = if (XMediatorToggles.liveTestingEnabled.not()) {
            null
        } else {
            val selectedNetwork: GetSelectedNetwork = CoreServiceLocator.selectedNetworkUseCase
            selectedNetwork.execute()
        }

        // A null or blank selection keeps every instance. A selection of "X" keeps only instances
        // named exactly "X", and if none match, the waterfall completes at once with no loads.
        return if (selected.isNullOrBlank()) {
            instances
        } else {
            instances.filter {
                it.name == selected
            }
        }
    }

    /**
     * This cancels every load job still registered, builds the result from the state, resumes the
     * waterfall's caller, and returns the same result to cancelWaterfall.
     */
    private fun completeWaterfall(): WaterfallInstancesResult {
        waterfallData.jobs.forEach {
            it.value.cancel()
        }
        waterfallData.jobs.clear()
        return waterfallData.buildResult().also(continuation::resume)
    }

    fun cancelWaterfall(): WaterfallInstancesResult {
        // Called before startWaterfall or after completion, it returns an empty result instead of
        // the built one.
        if (this::waterfallData.isInitialized.not()) return WaterfallInstancesResult(emptyList())
        synchronized(lock) {
            if (finished) return WaterfallInstancesResult(emptyList())
            finished = true
            notifyCancelled()
            return completeWaterfall()
        }
    }

    private fun notifyCancelled() {
        // The instance still loading, if any, is recorded as unused so the result accounts for it.
        val instance = waterfallData.pendingLoad.get() ?: return
        waterfallData.events.add(
            InstanceState.UnusedState(
                instance.configuration.toSimpleConfiguration(),
            ),
        )
        waterfallData.pendingLoad.set(null)
    }

    /**
     * Invoked by wrapCallback with the continuation; an empty filtered list ends the waterfall
     * here without loading anything.
     */
    private inner class WaterfallStartCallback : (SafeContinuation<WaterfallInstancesResult>) -> Unit {
        override fun invoke(cont: SafeContinuation<WaterfallInstancesResult>) {
            continuation = cont
            val instance = waterfallData.instances.removeFirstOrNull() ?: run {
                finished = true
                completeWaterfall()
                    return
            }
            loadNextInstance(instance)
        }
    }
}
