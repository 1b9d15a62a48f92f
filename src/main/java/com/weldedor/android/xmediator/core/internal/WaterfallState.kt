/*
 * Records one waterfall run. Failures and successes are appended to events as they arrive.
 * buildResult then adds the unused instances and packages the events with the last success. A late
 * success can rewrite an earlier failure entry and mark the pending load as skipped.
 */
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
internal class WaterfallState(
    val request: Waterfall,
    val instances: MutableList<RecordEntity>,
) {
    /**
     * Always stores the success as lastSuccess. A success that does not belong to the pending load
     * first looks for an earlier failure entry of the same instance to rewrite.
     */
    fun onSuccess(
        success: WaterfallOutcome.LoadSuccess,
        timestamp: Long,
    ) {
        lastSuccess = success
        val currentPendingLoad = pendingLoad.get()
        // For example, the pending load is B, and A, which had earlier failed, now succeeds. A's
        // failure entry becomes a success that keeps the failure's latency, and B is appended as
        // skipped.
        if (currentPendingLoad == null || currentPendingLoad.configuration.id != success.config.id) {
            val index = events.indexOfFirst { it.information.id == success.config.id && it is InstanceState.FailureState }
            if (index >= 0) {
                events[index] =
                    InstanceState.SuccessState(
                        success.config.toSimpleConfiguration(),
                        (events[index] as InstanceState.FailureState).latency,
                        success.adapterLoadInfo,
                    )

                // The skip latency is the time since the pending load started, so timestamp 5000
                // with start 3200 gives 1800 ms, and then pendingLoad is cleared.
                pendingLoad.get()?.let {
                    events.add(
                        InstanceState.FailureState(
                            it.configuration.toSimpleConfiguration(),
                            (timestamp - it.startTime).toDuration(DurationUnit.MILLISECONDS),
                            InstanceError.Skipped("previous_instance_loaded"),
                        ),
                    )
                    pendingLoad.set(null)
                }
                return
            }
            XMediatorLogger.debug(Category.Waterfall) { "No current instance loading for ${success.config.name}" }
        }
        // This is reached when the success matches the pending load or no earlier failure exists,
        // and a new success entry is appended without touching pendingLoad.
        events.add(success.toSuccessState())
    }

    val events = mutableListOf<InstanceState>()
    val jobs = ConcurrentHashMap<String, Job>()
    val pendingLoad = AtomicReference<InstanceReference?>(null)
    var lastSuccess: WaterfallOutcome.LoadSuccess? = null

    /**
     * Appends an UnusedState for every entry left in instances, so a second call would add them
     * again, and the result holds an immutable copy of events.
     */
    fun buildResult(): WaterfallInstancesResult {
        events.addAll(
            instances.map { InstanceState.UnusedState(it.toSimpleConfiguration()) },
        )

        return WaterfallInstancesResult(
            events.toImmutableList(),
            lastSuccess?.toSuccessState(),
            lastSuccess?.config,
            lastSuccess?.adapter,
            lastSuccess,
        )
    }

    fun onFailure(failure: WaterfallOutcome.LoadFailure) {
        events.add(failure.toFailureState())
    }

    fun removeJob(config: RecordEntity) {
        // Jobs are keyed by instance id, so removal uses the record's id.
        jobs.remove(config.id)
    }
}
