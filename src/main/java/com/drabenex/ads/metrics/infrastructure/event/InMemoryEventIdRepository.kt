/*
 * Keeps the last published event id in process memory only.
 */
package com.drabenex.ads.metrics.infrastructure.event

import com.drabenex.ads.metrics.domain.event.EventIdRepository

class InMemoryEventIdRepository : EventIdRepository {

    override var lastPublishedEventId: String = ""
}
