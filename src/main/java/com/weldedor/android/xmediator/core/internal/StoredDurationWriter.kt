/*
 * Calls the owner's editPreference for the last-activity key. Its block sets owner.lastActivity to
 * the value it is given.
 */
package com.weldedor.android.xmediator.core.internal

internal class StoredDurationWriter(private val owner: AppSessionTracker) {

    suspend fun write() {
        owner.editPreference(AppSessionTracker.SessionKeys.LAST_ACTIVITY_KEY) { duration ->
            owner.lastActivity = duration
        }
    }
}
