/*
 * Declares suspending storage for internal events: saving, paging after a cursor, deleting chosen
 * events, deleting a bounded range before a cursor, or deleting everything, plus a mutable
 * batchEvents property.
 */
package com.drabenex.ads.metrics.domain.tracker

interface TrackedEventRepository {
    suspend fun save(event: InternalTrackedEvent)

    suspend fun query(
        startingAfter: String,
        amount: Int,
    ): List<InternalTrackedEvent>

    suspend fun delete(events: List<InternalTrackedEvent>)

    suspend fun delete(
        endingBefore: String,
        maxAmount: Int,
    )

    suspend fun deleteAll()

    var batchEvents: Int
}
