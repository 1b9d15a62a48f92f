package com.drabenex.ads.metrics.domain.event

/**
 * Holds the id of the last published event; empty when none is stored.
 */
interface EventIdRepository {
    var lastPublishedEventId: String
}
