/*
 * Copies the five fields between the domain InternalTrackedEvent and the TrackedEventRoom entity,
 * with one function for each direction.
 */
package com.drabenex.ads.metrics.infrastructure.room

import com.drabenex.ads.metrics.domain.tracker.InternalTrackedEvent

class TrackedEventMapper {

    /**
     * Values are passed by position, so the argument order must match the constructor parameter
     * order of the target type.
     */
    fun getTrackedEventFrom(trackedEventRoom: TrackedEventRoom): InternalTrackedEvent =
        InternalTrackedEvent(
            trackedEventRoom.name,
            trackedEventRoom.properties,
            trackedEventRoom.userProperties,
            trackedEventRoom.id,
            trackedEventRoom.time
        )

    fun getTrackedEventRoomFrom(trackedEvent: InternalTrackedEvent): TrackedEventRoom =
        TrackedEventRoom(
            trackedEvent.name,
            trackedEvent.properties,
            trackedEvent.userProperties,
            trackedEvent.id,
            trackedEvent.time
        )
}
