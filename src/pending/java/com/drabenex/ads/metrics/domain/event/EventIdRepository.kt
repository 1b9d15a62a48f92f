package com.drabenex.ads.metrics.domain.event

/**
 * Holds the id of the last published event; null when none is stored.
 */
interface EventIdRepository {
    var lastPublishedEventId: String?
}
