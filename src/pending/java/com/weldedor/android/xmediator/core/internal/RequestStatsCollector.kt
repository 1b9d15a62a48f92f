package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Collects a snapshot of ad loading statistics for a given placement.
 * These stats are attached to the waterfall request sent to the mediation server.
 *
 * Errors are resilient: if the session delegate fails, the remaining stats are
 * still returned.
 */
suspend fun collectRequestStats(sessionStatsStore: StatsRepository, placementId: String): Map<String, Any?> {
    val result = mutableMapOf<String, Any?>()

    // Store stats go in first, so delegate entries and the keys set below replace any entry with
    // the same name.
    result.putAll(sessionStatsStore.statsStoreOf.getStats(placementId).toStatsMap())

    try {
        // If the delegate throws, the error is logged and the store stats already in the map are
        // still returned.
        sessionStatsStore.sessionDelegateOf?.loadStats(placementId)?.let { result.putAll(it) }
    } catch (e: Throwable) {
        XMediatorLogger.warning { "${e.message}" }
        XMediatorLogger.debug { e.stackTraceToString() }
    }

    // Set after the delegate stats, so a delegate key with this name is overwritten.
    result[SessionSignal.ROUND_TRIP_LATENCY.keyName] = sessionStatsStore.latestSample()

    sessionStatsStore.getSessionCpms(placementId)?.let { result["session_cpms"] = it }
    sessionStatsStore.getPreviousSessionCpms(placementId)?.let { result["previous_session_cpms"] = it }
    sessionStatsStore.getLastFourCpms(placementId)?.let { result["last_four_cpms"] = it }

    try {
        sessionStatsStore.sessionDelegateOf?.getElapsedMillis(placementId)?.let {
            result["time_since_last_ad"] = it
        }
    } catch (e: Throwable) {
        XMediatorLogger.warning { "${e.message}" }
        XMediatorLogger.debug { e.stackTraceToString() }
    }

    sessionStatsStore.statsStoreOf.getRequestCount(placementId)?.let { result["request_count"] = it.toInt() }

    // Written last, so no earlier entry can replace the session id.
    result[SessionSignal.SESSION_ID.keyName] = sessionStatsStore.statsStoreOf.getSessionId()

    return result
}
