/*
 * Decides on each call whether to publish, and if so reads a batch from the tracked event
 * repository after the last published event id, groups it, publishes each group and deletes the
 * batch. It publishes when the stored batch count reaches the batch size or the maximum interval
 * since the last publish has passed. Each event gets its id, event time and its group's upload
 * time added.
 */
package com.drabenex.ads.metrics.infrastructure.tracker

import com.drabenex.ads.metrics.domain.CrashLogger
import com.drabenex.ads.metrics.domain.PublishBatchEventException
import com.drabenex.ads.metrics.domain.QueryRoomEventsException
import com.drabenex.ads.metrics.domain.config.ProcessorConfig
import com.drabenex.ads.metrics.domain.event.AggregatedEventsPublisher
import com.drabenex.ads.metrics.domain.event.Event
import com.drabenex.ads.metrics.domain.event.EventIdRepository
import com.drabenex.ads.metrics.domain.time.TimeService
import com.drabenex.ads.metrics.domain.tracker.InternalTrackedEvent
import com.drabenex.ads.metrics.domain.tracker.PublishService
import com.drabenex.ads.metrics.domain.tracker.TrackedEventRepository
import com.drabenex.ads.metrics.infrastructure.event.AggregatedEvents
import com.drabenex.xads.logger.AdsLogger
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

class MetricsPublishService(
    private val trackedEventRepository: TrackedEventRepository,
    private val eventIdRepository: EventIdRepository,
    private val aggregatedEventsPublisher: AggregatedEventsPublisher,
    private val timeService: TimeService,
    private val crashLogger: CrashLogger,
) : PublishService {
    private companion object {
        @Deprecated("")
        const val TAG = "ads-metrics"
    }

    /**
     * Milliseconds from TimeService at the end of the last publishing pass; 0 until one finishes,
     * so the first call publishes once the current time reaches maxPublishIntervalInMillis.
     */
    private var lastPublishedTime: Long = 0

    override suspend fun tryPublishBatch(processorConfig: ProcessorConfig) {
        // NonCancellable keeps cancellation of the caller from stopping the pass between
        // publishing events and deleting them.
        withContext(NonCancellable) {
            try {
                val eventsBatch = trackedEventRepository.batchEvents

                if (shouldPublish(eventsBatch, processorConfig)) {
                    trackedEventRepository
                        .query(getLastPublishedEventId(), processorConfig.batchSize)
                        .takeIf { it.isNotEmpty() }?.let { events -> publish(events) }

                    // Runs when the query is empty and when publish failed, since publish catches
                    // its own errors; skipped only if an exception reaches the outer catch.
                    setLastPublishedTime()
                }
            } catch (e: Exception) {
                // Failures from reading the count, the last id or the query all land here as query
                // errors, and the publish time stays unchanged.
                crashLogger.logError(QueryRoomEventsException("Query error retrieving batch events", e))

                @Suppress("TooGenericExceptionCaught")
                AdsLogger.error(TAG, "${Thread.currentThread().name} exception trying to process events", e)
            }
        }
    }

    private suspend fun publish(events: List<InternalTrackedEvent>) {
        try {
            publishAggregatedEvents(events)
            // Runs only after every group was published; if one throws, nothing is deleted, though
            // groups sent before it stay sent.
            trackedEventRepository.delete(events)
        } catch (e: Exception) {
            crashLogger.logError(
                PublishBatchEventException("Error while publishing batch events: {$events}", e),
            )

            @Suppress("TooGenericExceptionCaught")
            AdsLogger.error(TAG, "${Thread.currentThread().name} exception trying to process events", e)
        }
    }

    private suspend fun publishAggregatedEvents(events: List<InternalTrackedEvent>) {
        val aggregatedEvents = aggregate(events)

        AdsLogger.info(TAG, PublishAggregatedEventsLogger(events, aggregatedEvents))

        aggregatedEvents.forEach { event ->
            forEachPublish(event)
        }
    }

    private suspend fun forEachPublish(aggregatedEvents: AggregatedEvents) {
        aggregatedEventsPublisher.publish(aggregatedEvents)
    }

    private fun shouldPublish(events: Int, processorConfig: ProcessorConfig): Boolean =
        isBatchFull(events, processorConfig) || isMaxPublishIntervalCompleted(processorConfig)

    private fun isMaxPublishIntervalCompleted(processorConfig: ProcessorConfig): Boolean =
        lastPublishedTime + processorConfig.maxPublishIntervalInMillis <= timeService.getCurrentTimeMillis()

    private fun isBatchFull(eventsBatch: Int, processorConfig: ProcessorConfig) =
        eventsBatch >= processorConfig.batchSize

    private fun getLastPublishedEventId(): String {
        return eventIdRepository.lastPublishedEventId
    }

    private fun setLastPublishedTime() {
        lastPublishedTime = timeService.getCurrentTimeMillis()
    }

    private fun aggregate(source: List<InternalTrackedEvent>): List<AggregatedEvents> {
        val destination = mutableListOf<AggregatedEvents>()
        val remainingEvents = source.toMutableList()

        // Each pass takes the leading run of events equal in user properties to the first
        // remaining one, stopping at the first difference; properties A, A, B, A give groups [A,
        // A], [B], [A] in order.
        while (remainingEvents.isNotEmpty()) {
            val commonUserProperties = remainingEvents.first().userProperties

            val head = mutableListOf<InternalTrackedEvent>()
            for (event in remainingEvents) {
                if (event.userProperties == commonUserProperties) {
                    head.add(event)
                } else {
                    break
                }
            }

            destination.add(toAggregatedEvents(head, commonUserProperties))
            remainingEvents.removeAll(head)
        }

        return destination
    }

    private fun toAggregatedEvents(
        events: List<InternalTrackedEvent>,
        commonUserProperties: Map<String, String>,
    ): AggregatedEvents {
        // Read once per group, so every event in a group shares one event_upload_time.
        val eventUploadTime = timeService.getCurrentTimeMillis()
        val eventsList = events.map {
            Event(
                name = it.name,
                properties = it.properties.plus(createInternalEventProperties(it, eventUploadTime)),
            )
        }

        return AggregatedEvents(
            events = eventsList,
            userProperties = commonUserProperties,
        )
    }

    private fun createInternalEventProperties(event: InternalTrackedEvent, uploadTime: Long) =
        mapOf(
            "event_id" to event.id,
            "event_time" to event.time.toString(),
            "event_upload_time" to uploadTime.toString(),
        )
}
