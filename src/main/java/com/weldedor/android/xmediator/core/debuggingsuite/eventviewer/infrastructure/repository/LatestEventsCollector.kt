/*
 * Wraps a downstream collector. Each emitted list of viewer events is sorted with
 * ViewerEventComparator, and only the first event for each lifecycle id or uuid is passed on.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.infrastructure.repository

import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.ViewerEvent
import kotlinx.coroutines.flow.FlowCollector

internal class LatestEventsCollector<T>(
    private val collector: FlowCollector<List<ViewerEvent>>,
) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The unchecked cast assumes that every emitted value is a List<ViewerEvent>.
        val events = value as List<ViewerEvent>
        var filteredEvents = emptyList<ViewerEvent>()
        // An event is dropped when an earlier kept event shares its non-null lifecycleId or
        // non-null uuid, so the sort order decides which event survives. Events with both ids null
        // are always kept.
        events.sortedWith(ViewerEventComparator()).forEach { current ->
            val anyDuplicated = filteredEvents.any { event ->
                (current.lifecycleId == event.lifecycleId && event.lifecycleId != null) ||
                    (current.uuid == event.uuid && event.uuid != null)
            }
            if(!anyDuplicated) {
                filteredEvents = filteredEvents.plus(current)
            }
        }
        collector.emit(filteredEvents)
    }
}
