package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.api.entities.InstanceError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.Job
import okhttp3.internal.toImmutableList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Collects the state of a single waterfall run: the per-instance events (loads, skips, failures),
 * the in-flight load jobs and the load that is still pending.
 */
class WaterfallState(
    waterfall: LoadRequest,
    val instances: List<AdapterInstance>,
) {
    /**
     * Records a load success. If it is not the pending load, an earlier skip of the same instance
     * is replaced in place, keeping that skip's latency.
     */
    fun onSuccess(
        success: WaterfallOutcome.LoadSuccess,
        timestamp: Long,
    ) {
        lastSuccess = success
        val currentPendingLoad = pendingLoad.get()
        // Runs when nothing is pending or the pending load belongs to another instance than the
        // one that succeeded.
        if (currentPendingLoad == null || currentPendingLoad.configuration.id != success.instance.id) {
            val index = events.indexOfFirst { it.information.id == success.instance.id && it is SkippedEvent }
            if (index >= 0) {
                events[index] =
                    AdapterInfo(
                        success.instance.information,
                        (events[index] as SkippedEvent).latency,
                        success.adapterLoadInfo,
                    )

                // The load still in flight is logged as skipped with its elapsed time, e.g.
                // startTime 1000 and timestamp 1400 give 400 ms. It is then cleared.
                pendingLoad.get()?.let {
                    events.add(
                        SkippedEvent(
                            it.configuration.information,
                            (timestamp - it.startTime).toDuration(DurationUnit.MILLISECONDS),
                            InstanceError.Skipped("previous_instance_loaded"),
                        ),
                    )
                    pendingLoad.set(null)
                }
                // Returning here keeps success.event from being appended on top of the replaced
                // entry.
                return
            }
            XMediatorLogger.debug(Category.waterfallCategory, NoCurrentInstanceLog())
        }
        events.add(success.event)
    }

    val events = mutableListOf<AdInstance>()
    val jobs = ConcurrentHashMap<String, Job>()
    val pendingLoad = AtomicReference<InstanceReference?>(null)
    var lastSuccess: WaterfallOutcome.LoadSuccess? = null

    /**
     * Appends a NotifiedEvent for every instance on each call, so calling it twice adds them
     * again.
     */
    fun buildResult(): WaterfallResult2 {
        events.addAll(
            instances.map { NotifiedEvent(it.information) },
        )

        return WaterfallResult2(
            events.toImmutableList(),
            lastSuccess?.event,
            lastSuccess?.instance,
            lastSuccess?.adapter,
            lastSuccess,
        )
    }

    fun onFailure(failure: WaterfallOutcome.LoadFailure) {
        events.add(failure.event)
    }

    fun removeJob(config: AdapterInstance) {
        jobs.remove(config.id)
    }
}
