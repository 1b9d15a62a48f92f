/*
 * Declares Room SQL for the tracked_events table: an insert that skips rows whose id already
 * exists, reads and deletes limited to a number of rows, and a delete by a list of ids.
 */
package com.drabenex.ads.metrics.infrastructure.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TrackedEventDao {

    /**
     * Room returns the new row id, or -1 when an event with an existing id is ignored.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun save(trackedEvent: TrackedEventRoom): Long

    @Query("DELETE FROM tracked_events WHERE id IN (SELECT id FROM tracked_events LIMIT :maxAmount)")
    suspend fun delete(maxAmount: Int)

    @Query("SELECT * FROM tracked_events LIMIT :amount")
    suspend fun query(amount: Int): List<TrackedEventRoom>

    @Query("DELETE FROM tracked_events WHERE id IN (:events)")
    suspend fun delete(events: List<String>)
}
