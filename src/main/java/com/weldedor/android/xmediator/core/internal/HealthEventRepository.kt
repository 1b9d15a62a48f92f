/*
 * Stores and queries health-check events through the database's event DAO, logging each failure
 * under the "HealthTracker" tag instead of propagating it.
 */
package com.weldedor.android.xmediator.core.internal

import android.util.Log
import com.drabenex.xmediator.healthcheck.infrastructure.database.HealthCheckDatabase

internal class HealthEventRepository(
    healthCheckDatabase: HealthCheckDatabase,
) : EventStore {

    private val eventDao = healthCheckDatabase.eventDao()

    /**
     * Failed deletes and inserts are only logged, so callers cannot tell that they did not happen.
     */
    override suspend fun deleteEvents(type: Int, timeReference: Long) {
        try {
            eventDao.deleteEvents(type, timeReference)
        } catch (e: Exception) {
            Log.e("HealthTracker", "Error deleting outdated events", e)
        }
    }

    /**
     * Returns null rather than zero when the count query throws, so callers can tell a failure
     * from an absence of events of that type.
     */
    override suspend fun countEvents(type: Int): Int? {
        return try {
            eventDao.countEvents(type)
        } catch (e: Exception) {
            Log.e("HealthTracker", "Error getting event count by type", e)
            null
        }
    }

    override suspend fun insertEvent(eventEntity: EventEntity) {
        try {
            eventDao.insertEvent(eventEntity)
        } catch (e: Exception) {
            Log.e("HealthTracker", "Error adding event", e)
        }
    }
}
