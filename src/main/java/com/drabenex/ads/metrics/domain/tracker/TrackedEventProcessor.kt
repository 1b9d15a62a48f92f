package com.drabenex.ads.metrics.domain.tracker

/**
 * Publishes the stored events in the background between start and stop.
 */
interface TrackedEventProcessor {
    fun start()

    fun stop()
}
