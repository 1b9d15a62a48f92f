/*
 * Runs a per-placement ad buffer as one coroutine that reads events from bufferEvents in order and
 * mutates the maps below. An AdBufferRequest takes a stored result, claims a pending load, or is
 * cancelled. A ReceiveJob registers a new pending load and passes it to the worker channel. A
 * ReceiveResults settles the oldest pending load: it delivers the result to a claiming request,
 * stores a success, or schedules a retry with backoff through retryService.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.internal.AdBufferEvents.AdBufferRequest
import com.weldedor.android.xmediator.core.internal.AdBufferEvents.ReceiveJob
import com.weldedor.android.xmediator.core.internal.AdBufferEvents.ReceiveResults
import kotlin.math.min
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch

/**
 * Coordinates buffered ad loads per placement: hands loaded results to incoming requests,
 * tracks the loads in progress and schedules retries with backoff for failed ones.
 */
internal class AdLoadCoordinator(
    private val retryService: AppVisibilityTimers,
    internal val bufferEvents: Channel<AdBufferEvents>,
    dispatchers: CoroutineDispatchers
) {
    /**
     * The SupervisorJob keeps the scope alive if one launched child fails.
     */
    internal val scope = CoroutineScope(SupervisorJob() + dispatchers.io())

    /**
     * The successfully loaded results waiting for a request, per placement
     */
    internal val waiters = mutableMapOf<PlacementInfo, MutableList<PlacementResult>>()

    /**
     * The number of attempts that a placement was tried. Resets on a successful ad load
     */
    private val attemptCounts = mutableMapOf<PlacementInfo, Int>()

    /**
     * The loads in progress for each placement, possibly with a request waiting for their result
     */
    internal val bufferedLoads = mutableMapOf<PlacementInfo, MutableList<PlacementHolder>>()

    /**
     * The Ad Placements to load when posible
     */
    private val lazyLoadPlacements = mutableListOf<PlacementInfo>()

    /**
     * Cases are tried in order: a stored result, then an unclaimed pending load, then neither.
     */
    internal suspend fun handleLoadRequest(job: AdBufferRequest, channel: Channel<AdBufferEvents>) {
        BufferLog.debug(AdBufferEventMessage(job))
        // Stored results are used oldest first; this is null when the placement has no list or its
        // list is empty.
        val result = waiters[job.placement]?.removeFirstOrNull()
        when {
            result != null -> {
                BufferLog.info(AvailableAdsLogMessage(job, this))
                job.adBufferResult = result
                job.job.complete()
                // Handing out a stored result triggers a new load for the same placement to
                // replace it.
                channel.send(ReceiveJob(result.placement))
            }

            // Each pending load can serve at most one request, so only enabled holders without a
            // listener qualify.
            bufferedLoads[job.placement]?.any { it.enabled && it.listener == null } ?: false -> {
                BufferLog.info(AdLoadingMessage(job))
                bufferedLoads[job.placement]?.first { it.enabled && it.listener == null }?.listener =
                    job
            }

            else -> {
                BufferLog.info(AdUnavailableMessage(job))
                // With nothing stored or pending, queued lazy loads for this placement are started
                // before the caller's job is cancelled.
                drainLazyLoads(channel, job.placement)
                job.job.cancel()
            }
        }
    }

    /**
     * The holder is added to bufferedLoads before it is sent, so it is already tracked when its
     * ReceiveResults comes back through the same loop.
     */
    internal suspend fun registerWaiter(job: ReceiveJob, channel: SendChannel<PlacementHolder>) {
        val placement = job.placement
        val buffered = bufferedLoads[placement]
        val holder = PlacementHolder(placement)
        if (buffered == null) {
            bufferedLoads[placement] = mutableListOf(holder)
        } else {
            buffered.add(holder)
        }

        BufferLog.debug(LoadJobLogMessage(job, this))
        channel.send(holder)
    }

    internal suspend fun handleRetry(
        job: ReceiveResults,
        channel: Channel<AdBufferEvents>,
        retryConfig: RetryConfig
    ) {
        // Results are matched by position: the oldest pending holder is removed, whichever load
        // produced this result.
        val holder = job.adBuffer
        bufferedLoads[holder.placement]?.removeFirstOrNull()?.let {
            // An unclaimed load stores a success for later requests, or counts a failure and
            // retries.
            if (it.listener == null) {
                if (holder.isSuccess) {
                    waiters[holder.placement]?.let { results -> results.add(holder) }
                        ?: run { waiters[holder.placement] = mutableListOf(holder) }

                    attemptCounts[holder.placement] = 0
                    BufferLog.debug(AdSavedLogMessage(holder, this))
                } else {
                    // The exponent uses the count from before this failure and is capped. For
                    // example, initialDelay 1000, multiplier 2.0 and maxExponent 3 give 1000 on
                    // the first failure and 8000 from the fourth failure on.
                    val attempts = attemptCounts[holder.placement] ?: 0
                    attemptCounts[holder.placement] = attempts + 1
                    // Backoff grows with the previous attempt count, capped by the config's exponent limit
                    val delay = retryConfig.initialDelay *
                        retryConfig.multiplier.pow(min(retryConfig.maxExponent, attempts)).toLong()
                    BufferLog.debug(RetryLogMessage(holder, attemptCounts, delay))
                    // When the timer fires it sends a ReceiveJob, which registerWaiter turns into
                    // a fresh pending load.
                    retryService.addTimer(delay) {
                        channel.send(
                            ReceiveJob(
                                holder.placement
                            )
                        )
                    }
                }
            } else {
                // For a claimed load, the result is set on the listener before its job is
                // cancelled.
                BufferLog.debug(AdLoadedLogMessage(holder))
                it.listener?.let { listener ->
                    listener.adOpportunityTracker?.let { tracker ->
                        holder.notifier?.setAdOpportunityTracker(tracker)
                    }
                    listener.adBufferResult = holder
                    listener.job?.cancel()
                }

                // Only with this toggle does delivering to a listener start a replacement load.
                if (XMediatorToggles.bufferStartBeforeInit) {
                    channel.send(ReceiveJob(holder.placement))
                }
            }
        }
        // Runs even when no pending holder was found for the placement.
        holder.notifier?.flushPending()
    }

    /**
     * Each matching queued entry sends its own ReceiveJob, so duplicates start several loads; all
     * of them are then removed.
     */
    private suspend fun drainLazyLoads(channel: Channel<AdBufferEvents>, placement: PlacementInfo) {
        lazyLoadPlacements.filter { it == placement }.forEach { channel.send(ReceiveJob(it)) }
        lazyLoadPlacements.removeAll { it == placement }
    }

    /**
     * Entries are appended as given, and duplicates are kept.
     */
    fun addLazyLoads(lazyLoadsPlacements: List<PlacementInfo>) {
        lazyLoadPlacements.addAll(lazyLoadsPlacements)
    }

    /**
     * The loop ends only when bufferEvents is closed; each call launches another consumer on the
     * same channel.
     */
    fun launchWorker(worker: Channel<PlacementHolder>, retryConfig: RetryConfig) {
        scope.launch {
            for (event in bufferEvents) {
                when (event) {
                    is AdBufferRequest -> handleLoadRequest(event, bufferEvents)
                    is ReceiveJob -> registerWaiter(event, worker)
                    is ReceiveResults -> handleRetry(event, bufferEvents, retryConfig)
                }
            }
        }
    }

}
