/*
 * Filters events by name, then builds and saves a record for each allowed one. invoke asks the
 * injected predicate first. Only if it passes does buildTrackedEvent gather the mapped event type,
 * the properties with their "type" value remapped, the supplied user properties, a new id and the
 * current time into an InternalTrackedEvent, which the repository saves.
 */
package com.drabenex.ads.metrics.action.kinesis

import com.drabenex.ads.metrics.domain.UserPropertiesSupplier
import com.drabenex.ads.metrics.domain.event.Event
import com.drabenex.ads.metrics.domain.event.EventIdGenerator
import com.drabenex.ads.metrics.domain.mapper.AdTypeMapper
import com.drabenex.ads.metrics.domain.mapper.EventNameMapper
import com.drabenex.ads.metrics.domain.time.TimeService
import com.drabenex.ads.metrics.domain.tracker.InternalTrackedEvent
import com.drabenex.ads.metrics.domain.tracker.TrackedEventRepository
import com.drabenex.ads.metrics.infrastructure.event.UUIDEventIdGenerator

class TrackEvent(
    private val trackedEventRepository: TrackedEventRepository,
    private val userPropertiesSupplier: UserPropertiesSupplier = UserPropertiesSupplier.empty(),
    private val isEventAllowed: (String) -> Boolean,
    private val nextEventId: EventIdGenerator = UUIDEventIdGenerator(),
    private val timeService: TimeService
) {

    /**
     * A rejected event returns here without touching the user-properties supplier, the id
     * generator or the repository.
     */
    suspend operator fun invoke(event: Event) {
        if (isAllowed(event))
            track(event)
    }

    private suspend fun track(event: Event) {
        trackedEventRepository.save(buildTrackedEvent(event))
    }

    /**
     * The supplier and the id generator are called again for each saved event, so user properties
     * reflect the moment of tracking rather than construction.
     */
    private suspend fun buildTrackedEvent(event: Event): InternalTrackedEvent {
        val userProperties = userPropertiesSupplier()
        val eventType = EventNameMapper.map(event.name)
        val optimizedProperties = optimized(event.properties)
        val eventId = nextEventId()

        return InternalTrackedEvent(
            eventType,
            optimizedProperties,
            userProperties,
            eventId,
            timeService.currentTimeMillis
        )
    }

    private fun isAllowed(event: Event) = isEventAllowed(event.name)

    /**
     * Only the value under "type" goes through AdTypeMapper; other entries pass through unchanged.
     * Keys are never altered, so toMap keeps every input entry.
     */
    private fun optimized(properties: Map<String, String>): Map<String, String> =
        properties.map { (key, value) ->
            when (key) {
                "type" -> key to AdTypeMapper.map(value)
                else -> key to value
            }
        }.toMap()
}
