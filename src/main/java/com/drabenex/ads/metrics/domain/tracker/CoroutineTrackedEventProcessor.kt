/*
 * Runs a background loop that asks the publish service to publish a batch each round, using a
 * processor config from fixed local values or from the metrics config repository. start launches
 * an outer job in this scope, which launches the worker loop as its child, and stop cancels that
 * outer job together with its child. Errors are logged and the loop keeps going until the worker's
 * scope is no longer active.
 */
package com.drabenex.ads.metrics.domain.tracker

import com.drabenex.ads.metrics.domain.config.MetricsConfigRepository
import com.drabenex.ads.metrics.domain.config.ProcessorConfig
import com.drabenex.xads.logger.AdsLogger
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield

class CoroutineTrackedEventProcessor(
        override val coroutineContext: CoroutineContext,
        private val metricsConfigRepository: MetricsConfigRepository,
        private val publishService: PublishService,
        private val useLocalProcessorConfig: Boolean
) : CoroutineScope, TrackedEventProcessor {

    private companion object {
        const val TAG = "ads-metrics"
        const val CoroutineName = "tracked-event-processor"
    }

    /**
     * Holds the outer job from the last start and stays uninitialized until start first runs.
     */
    private lateinit var job: Job

    override fun start() {
        // A new worker starts only if none has started yet or the previous one is no longer
        // active, so calling start while it runs does nothing.
        if (isJobAvailable()) {
            job = launch(CoroutineName(CoroutineName)) { launchWorker() }
        }
    }

    private fun isJobAvailable() = !this::job.isInitialized || !job.isActive

    override fun stop() {
        launch(CoroutineName(CoroutineName)) {
            // Cancelling the outer job also cancels the worker launched inside it, so the loop's
            // isActive turns false.
            job.cancel()
        }
    }

    private fun CoroutineScope.launchWorker() = launch {
        repeatUntilCancelled { processorConfig ->
            publishService.tryPublishBatch(processorConfig)
        }
    }

    // Runs block with the current config until the scope is no longer active, retrying on errors.
    private suspend fun CoroutineScope.repeatUntilCancelled(block: suspend (ProcessorConfig) -> Unit) {
        while (isActive) {
            try {
                val processorConfig = getProcessorConfig()
                block(processorConfig)
                // A zero or negative interval means no wait, but yield still lets other coroutines
                // and cancellation run.
                if (processorConfig.processIntervalInMillis > 0) {
                    delay(processorConfig.processIntervalInMillis)
                } else {
                    yield()
                }
            } catch (cancellationException: CancellationException) {
                AdsLogger.debug(TAG, "coroutine on ${Thread.currentThread().name} cancelled")
            } catch (e: Exception) {
                AdsLogger.error(TAG, "${Thread.currentThread().name} failed with {$e}. Retrying...", e)
            }
        }
        AdsLogger.debug(TAG, "coroutine on ${Thread.currentThread().name} exiting")
    }

    /**
     * The config is fetched again each round, so a changed repository config applies to the next
     * batch.
     */
    private suspend fun getProcessorConfig() = if (useLocalProcessorConfig) {
        ProcessorConfig(10, TimeUnit.SECONDS.toMillis(120), TimeUnit.SECONDS.toMillis(20))
    } else {
        metricsConfigRepository.get().processorConfig
    }
}
