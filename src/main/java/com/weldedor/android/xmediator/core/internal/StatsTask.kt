/*
 * When called, queries the stats stored for one placement through the stats repository's session
 * delegate.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class StatsTask(
    private val statsRepository: StatsRepository,
    private val placementId: String
) {

     suspend operator fun invoke(): List<Map<String, Any?>>? {
        // Returns null both when no session delegate is set and when the query throws. A failure
        // is not rethrown: its message is logged as a warning and its stack trace at debug level.
        return try {
                statsRepository.sessionDelegate?.queryStats(placementId)
            } catch (throwable: Throwable) {
                XMediatorLogger.warning { throwable.toString() }
                XMediatorLogger.debug { throwable.stackTraceToString() }
                null
            }
    }
}
