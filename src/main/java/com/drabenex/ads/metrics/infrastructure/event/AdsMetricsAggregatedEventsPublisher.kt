/*
 * Converts domain aggregated events into a request body and sends it through the HTTP client. The
 * call is wrapped in IntervalRetry, built from publisherConfiguration.
 */
package com.drabenex.ads.metrics.infrastructure.event

import com.drabenex.ads.metrics.domain.event.AggregatedEventsPublisher
import com.drabenex.ads.metrics.infrastructure.config.IntervalRetry
import com.drabenex.ads.metrics.infrastructure.config.PublisherConfiguration

internal class AdsMetricsAggregatedEventsPublisher(
    private val httpClient: AdsMetricsRetrofitPublishClient,
    private val publisherConfiguration: PublisherConfiguration
) : AggregatedEventsPublisher {

    override suspend fun publish(aggregatedEvents: AggregatedEvents) {
        // Each event keeps only its name and properties. An empty event list still produces a
        // request.
        val eventRequests: List<EventRequest> = aggregatedEvents.events.map { event ->
            EventRequest(event.name, event.properties)
        }
        val request = AggregatedEventsRequest(eventRequests, aggregatedEvents.userProperties)

        IntervalRetry(publisherConfiguration) {
            httpClient.publish(request)
        }.execute()
    }
}
