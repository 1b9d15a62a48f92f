/*
 * Turns TrackedEvent objects into metrics Event values and hands them to TrackEvent on a
 * coroutine, so track returns without waiting for that work.
 */
package com.drabenex.ads.metrics

import com.drabenex.ads.metrics.action.kinesis.TrackEvent
import com.drabenex.ads.metrics.domain.event.Event
import com.drabenex.ads.metrics.domain.tracker.TrackedEvent
import com.drabenex.ads.metrics.domain.tracker.TrackingService

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdsMetricsTrackingService(
    private val trackEvent: TrackEvent,
    override val coroutineContext: CoroutineContext = Dispatchers.IO
) : TrackingService, CoroutineScope {

    override fun track(event: TrackedEvent) {
        // Each call launches its own coroutine in this scope. With the default Dispatchers.IO
        // these may run in parallel, so events can reach trackEvent out of call order.
        launch(CoroutineName("event-tracker")) { trackEvent(event.toMetricsEvent()) }
    }
}

/**
 * Keeps the name and turns each property value into a string. An Iterable is joined with commas,
 * so listOf(1, 2) becomes "1,2". Anything else, including a Map or a String, goes through
 * toString.
 */
internal fun TrackedEvent.toMetricsEvent(): Event = Event(
    name,
    properties.mapValues {
        if (it.value is Iterable<*>) {
            (it.value as Iterable<*>).joinToString(",")
        } else {
            it.value.toString()
        }
    }
)
