/*
 * Prunes old events, then reports any earlier crash and syncs the crash count; the repository is
 * assigned to the reporter first so all later steps use it.
 */
package com.weldedor.android.xmediator.core.internal

import java.util.Calendar
import kotlinx.coroutines.CoroutineScope

internal class RepositoryCleanupJob(private val reporter: CrashReporter, private val repository: EventStore) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        reporter.repository = repository
        val eventsRepository = reporter.repository
        val calendar = Calendar.getInstance()
        // maxAttempts is passed as the number of days to subtract from now.
        val limitDate = calendar.subtractDays(reporter.maxAttempts)
        eventsRepository.deleteEvents(reporter.attemptId, limitDate)
        reporter.reportPreviousCrash()
        reporter.syncCrashCount()
    }
}
