/*
 * Suspending init plus a synchronous track of an event name with numeric properties.
 */
package com.drabenex.xads.domain.service

interface TrackerService {

    suspend fun init()

    fun track(
        event: String,
        properties: Map<String, Double>
    )

}
