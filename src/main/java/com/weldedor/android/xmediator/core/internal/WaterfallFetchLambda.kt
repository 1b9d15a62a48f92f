/*
 * Clears the stats session for a key through the repository's session delegate and returns its
 * list of maps. It yields null when no delegate is set or the call throws; the throwable is logged
 * first.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

internal class WaterfallFetchLambda(
    private val repository: StatsRepository,
    private val key: String
) {
    suspend operator fun invoke(): List<Map<String, Any>>? {
        return try {
            repository.sessionDelegate?.clearSession(key)
        } catch (t: Throwable) {
            XMediatorLogger.warning { "Exception: ${t.message}" }
            XMediatorLogger.debug { t.stackTraceToString() }
            null
        }
    }
}
