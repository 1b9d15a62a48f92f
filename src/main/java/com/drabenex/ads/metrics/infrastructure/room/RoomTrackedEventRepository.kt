/*
 * Stores tracked events in a Room table through TrackedEventDao, and converts between domain and
 * entity types with TrackedEventMapper. Save and both delete paths adjust the batchEvents counter,
 * while query replaces it with the number of rows read. Failures in save, query and the delete by
 * event list go to the CrashLogger instead of being thrown; in that case query returns an empty
 * list.
 */
package com.drabenex.ads.metrics.infrastructure.room

import android.content.Context

import com.drabenex.ads.metrics.domain.CrashLogger
import com.drabenex.ads.metrics.domain.DeleteRoomEventsException
import com.drabenex.ads.metrics.domain.QueryRoomEventsException
import com.drabenex.ads.metrics.domain.SaveRoomEventsException
import com.drabenex.ads.metrics.domain.tracker.InternalTrackedEvent
import com.drabenex.ads.metrics.domain.tracker.TrackedEventRepository

class RoomTrackedEventRepository(
    applicationContext: Context,
    private val crashLogger: CrashLogger
) : TrackedEventRepository {

    private val database = MetricsDatabase.getInstance(applicationContext)
    private val mapper = TrackedEventMapper()
    private val trackedEventDao by lazy { database.trackedEventDao() }
    /**
     * Rises by one after each save that does not throw, is set by query and is lowered by deletes,
     * never below zero.
     */
    override var batchEvents: Int = 0

    override suspend fun save(event: InternalTrackedEvent) {
        val trackedEventRoom = mapper.getTrackedEventRoomFrom(event)
        try {
            crashLogger.log("Room Save")
            trackedEventDao.save(trackedEventRoom)
            batchEvents++
        } catch (e: Exception) {
            crashLogger.logError(SaveRoomEventsException("Error while save batch events: $event", e))
        }
    }

    override suspend fun query(startingAfter: String, amount: Int): List<InternalTrackedEvent> {
        try {
            val rooms = trackedEventDao.query(amount)
            val trackedEvents = rooms.map(mapper::getTrackedEventFrom)
            // The count is replaced, not added to: if 20 rows are read, the counter becomes 20
            // whatever it held before.
            batchEvents = trackedEvents.size

            return trackedEvents
        } catch (e: Exception) {
            crashLogger.logError(QueryRoomEventsException("Query error amount $amount", e))
        }

        return listOf()
    }

    override suspend fun delete(endingBefore: String, maxAmount: Int) {
        trackedEventDao.delete(maxAmount)
        updateBatch(maxAmount)
    }

    override suspend fun delete(events: List<InternalTrackedEvent>) {
        try {
            crashLogger.log("Room Delete")
            trackedEventDao.delete(events.map(InternalTrackedEvent::id))
            updateBatch(events.size)
        } catch (e: Exception) {
            crashLogger.logError(DeleteRoomEventsException("Delete error events $events", e))

        }
    }

    override suspend fun deleteAll() {
        // Clears every table in the database, not only tracked_events.
        database.clearAllTables()
    }

    private fun updateBatch(value: Int) {
        // Clamps at zero: with 3 counted and 5 deleted, the result is 0, not -2.
        batchEvents = (batchEvents - value).coerceAtLeast(0)
    }
}
