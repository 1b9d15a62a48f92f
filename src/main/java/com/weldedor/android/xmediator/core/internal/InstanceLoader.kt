/*
 * Runs one load attempt for one ad instance: it gets and initializes the network wrapper, builds
 * the adapter with extra parameters, waits for the adapter's load callback and reports the result
 * to a waterfall callback. A main-thread timeout runs alongside and can report a failure first
 * through deliverError. The fields hold the current loadable, the timeout and the listener, and
 * performLoad, deliverError and clearLoadable all share them. Adapter work runs on the adapter
 * dispatcher. The listener is cleared after a final onSuccess or onFailure, so it gets that final
 * result once.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.drabenex.xmediator.core.domain.core.Either
import com.drabenex.xmediator.core.domain.core.error
import com.drabenex.xmediator.core.domain.core.success
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterLoadInfo
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal class InstanceLoader(
    val uuid: String,
    private val cachingMediationNetworkWrapperProvider: CachingNetworkWrapperProvider,
    private val dispatchers: CoroutineDispatchers,
    val application: Application,
    val activityWeakReference: WeakReference<Activity>,
    val runOnMainThread: (callback: () -> Unit) -> Unit = { callback ->
        Handler(Looper.getMainLooper()).post { callback() }
    },
    private val loadableFactory: AdapterLoader2,
    private val timeProvider: TimeProvider,
) {
    private var currentLoadable: Loadable? = null
    private var timeout: LoadTimeout? = null
    private var listener: WaterfallCallback? = null

    // Cancels any pending timeout first, then destroys the loadable on the adapter dispatcher;
    // with no current loadable, only the timeout is cancelled.
    suspend fun clearLoadable() {
        timeout?.cancel()
        currentLoadable?.let {
            withContext(dispatchers.adapterDispatcher()) {
                it.destroy()
                success(Unit)
            }
        }
        currentLoadable = null
    }

    // Records the loadable so clearLoadable can destroy it later, then suspends until the adapter
    // reports; on a load error the loadable is destroyed at once and the load error is returned.
    suspend fun loadInstance(loadable: Loadable, instance: RecordEntity): Either<AdapterLoadError, Pair<Loadable, AdapterLoadInfo>> {
        currentLoadable = loadable
        val loadResult = withContext(dispatchers.adapterDispatcher()) {
            loadLoadable(loadable)
        }

        return when (loadResult) {
            is Either.Success -> success(loadResult.value)
            is Either.Error -> {
                val unloadResult = withContext(dispatchers.adapterDispatcher()) {
                    loadable.destroy()
                    success(Unit)
                }
                error(
                    when (unloadResult) {
                        is Either.Success -> loadResult.error
                        is Either.Error -> unloadResult.error
                    }
                )
            }
        }
    }

    // With soft timeouts enabled, only onInstanceFailure is sent and the listener is kept for the
    // later final result; otherwise onFailure is final and clearing the listener drops whatever
    // performLoad reports later.
    fun deliverError(failStatus: WaterfallOutcome.LoadFailure) {
        if (XMediatorToggles.isInstanceSoftTimeoutEnabled()) {
            listener?.onInstanceFailure(failStatus)
        } else {
            listener?.onFailure(failStatus)
            listener = null
        }
    }

    suspend fun startLoad(instance: RecordEntity, waterfallListener: WaterfallCallback) {
        // The timer length is the instance's own timeout, scheduled on the main looper.
        val loadTimeout = LoadTimeout(instance.timeout, Handler(Looper.getMainLooper()))
        performLoad(instance, waterfallListener, loadTimeout)
    }

    suspend fun performLoad(instance: RecordEntity, waterfallListener: WaterfallCallback, loadTimeout: LoadTimeout?) {
        XMediatorLogger.debug(Category.instanceLoader) { "[$uuid] Loading ${instance.name} (${instance.id})" }
        timeout = loadTimeout
        listener = waterfallListener
        // If the timer fires first, the failure reports the configured timeout as the elapsed time
        // rather than a measured one, so a 3 s timeout reports 3000 ms.
        loadTimeout?.start {
            runOnMainThread {
                deliverError(WaterfallOutcome.LoadFailure(ElapsedTime(instance.timeout.inWholeMilliseconds), AdapterLoadError.Timeout, instance))
            }
        }
        // Taken after the timer starts, so the measured time covers network init, adapter creation
        // and the load itself.
        val loadStartTime = timeProvider.timeMillis
        val cachedNetworkResult = cachingMediationNetworkWrapperProvider.getOrLoadNetwork(instance.className)
        // A lookup error skips initialization and every later step, so it goes straight into the
        // failure report.
        val networkResult = when (cachedNetworkResult) {
            is Either.Error -> error(cachedNetworkResult.error)
            is Either.Success -> {
                val saveResult = withContext(dispatchers.adapterDispatcher()) {
                    cachedNetworkResult.value.initialize(instance.toEntity(), application, activityWeakReference)
                }
                when (saveResult) {
                    is Either.Success -> success(cachedNetworkResult.value)
                    is Either.Error -> error(saveResult.error)
                }
            }
        }
        val adapterResult = when (networkResult) {
            is Either.Error -> error(networkResult.error)
            is Either.Success -> {
                val wrapper = networkResult.value
                XMediatorLogger.info(Category.instanceLoader) {
                    "[$uuid] ${instance.name} (${instance.id}): creating adapter"
                }
                // A missing or non-String local_params_id becomes an empty string; the id key is
                // removed from the merged params, and the three ad_instance keys are added,
                // overwriting any entries with the same names.
                val localParams = instance.params["local_params_id"] as? String ?: ""
                val customParams = HashMap(
                    LocalParams
                        .consumeParams(localParams, instance.params)
                        .filterKeys { it != "local_params_id" }
                )

                customParams["ad_instance_uuid"] = uuid
                customParams["ad_instance_partner_name"] = instance.name
                customParams["ad_instance_iid"] = instance.id

                // Only the adapter factory gets this extended copy; the reports and loadInstance
                // use the original instance.
                val customInstance = instance.copy(
                    params = customParams
                )

                loadableFactory.loadAdapter(
                    wrapper,
                    customInstance,
                    application,
                    activityWeakReference
                )
            }
        }

        val instanceResult = when (adapterResult) {
            is Either.Error -> error(adapterResult.error)
            is Either.Success -> loadInstance(adapterResult.value, instance)
        }

        val now = timeProvider.timeMillis

        // Example: a start of 1000 and a now of 1350 give 350 ms, for both success and failure.
        val impressionMetrics = ElapsedTime(now - loadStartTime)

        val result = when (instanceResult) {
            is Either.Error -> {
                XMediatorLogger.info(Category.instanceLoader) {
                    "[$uuid] ${instance.name} (${instance.id}): load failed: ${instanceResult.error}"
                }
                error(WaterfallOutcome.LoadFailure(impressionMetrics, instanceResult.error as AdapterLoadError, instance))
            }

            is Either.Success -> {
                XMediatorLogger.info(Category.instanceLoader) {
                    "[$uuid] ${instance.name} (${instance.id}): loaded"
                }
                instanceResult.value.let {
                    success(
                        WaterfallOutcome.LoadSuccess(
                            impressionMetrics,
                            it.first,
                            it.second,
                            instance
                        )
                    )
                }
            }
        }

        // The timer is stopped once a real result exists, before that result is reported.
        timeout?.cancel()

        // If a non-soft timeout was already reported, listener is null here and this result goes
        // to no one.
        when (result) {
            is Either.Success -> {
                listener?.onSuccess(result.value)
                listener = null
            }

            is Either.Error -> {
                listener?.onFailure(result.error)
                listener = null
            }
        }
    }

    suspend fun loadLoadable(
        loadable: Loadable
    ): Either<AdapterLoadError, Pair<Loadable, AdapterLoadInfo>> {
        // The continuation is handed to ContinuationLoadListener, so the adapter's callback
        // resumes it; the listener is attached before load() so callbacks made during load() still
        // arrive.
        return suspendCancellableCoroutine { continuation ->
            loadable.loadListener = ContinuationLoadListener(loadable, continuation)
            try {
                loadable.load()
            } catch (t: Throwable) {
                continuation.resume(
                    error(
                        AdapterLoadError.Unexpected
                    )
                )
                XMediatorLogger.warning { "Unexpected error: ${t.message}" }
                XMediatorLogger.debug { t.stackTraceToString() }
            }
            // If the waiting coroutine is cancelled, the adapter is destroyed on the main thread.
            continuation.invokeOnCancellation {
                runOnMainThread { loadable.destroy() }
            }
        }
    }
}
