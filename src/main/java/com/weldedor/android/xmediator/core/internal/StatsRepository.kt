/*
 * Keeps network metrics in an in-memory SessionStats and forwards waterfall results and rotation
 * requests to an optional SessionStats2 delegate. Init times, load times, eCPMs and impressions
 * update the in-memory store at once. saveConfig and clearAll launch coroutines that log and drop
 * any Throwable, and they do nothing while the delegate is null. The delegate-backed calls have no
 * effect until initSessionDelegate runs or a non-null delegate is passed in.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context

import com.drabenex.xmediator.core.utils.DebugLogMessage
import com.drabenex.xmediator.core.utils.ErrorLogMessage
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *  Process in memory object to read/write/manage metrics regarding initialized networks
 * **/
internal class StatsRepository(coroutineContext: CoroutineContext, var sessionDelegate: SessionStats2?, private val sessionManager: SessionManager) : NetworkStore {

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + coroutineContext)

    private val statsStore = SessionStats(sessionManager)

    override fun setExpiry(name: String, l: Long) {
        statsStore.putNetworkInitTime(name, l)
        XMediatorLogger.debug { "Networks ready: ${statsStore.getInitializedNetworks()}" }
    }

    override fun setLastFetchTime(l: Long) {
        // Keeps only the ten newest load times: an eleventh offer makes the size 11, and poll
        // drops the oldest to bring it back to 10.
        statsStore.loadTimes.offer(l)
        if (statsStore.loadTimes.size > 10) {
            statsStore.loadTimes.poll()
        }
    }

    override val networks: List<String>
        get() = statsStore.getInitializedNetworks()

    override fun saveConfig(statsWaterfallResult: StatsWaterfallResult) {
        statsStore.addEcpm(statsWaterfallResult.placementId, statsWaterfallResult.ecpm)
        scope.launch {
            try {
                // A local copy is needed because sessionDelegate is a mutable property and cannot
                // be smart-cast across the call.
                val sessionDelegate = sessionDelegate ?: return@launch
                sessionDelegate.saveEvent(statsWaterfallResult)
            } catch (e: Throwable) {
                XMediatorLogger.warning(ErrorLogMessage(e))
                XMediatorLogger.debug(DebugLogMessage(e))
            }
        }
    }

    override fun removeNetwork(placementId: String) {
        statsStore.recordImpression(placementId)
    }

    fun initSessionDelegate(context: Context) {
        sessionDelegate = SessionStats2.factory.create(context, sessionManager)
    }

    /**
     * Runs on the repository's scope context and returns null while no delegate is set.
     */
    override suspend fun fetchAdapter(s: String): Any? = withContext(scope.coroutineContext) {
        sessionDelegate?.loadStats(s)
    }
    /**
     * Returns -1 when the store has no average to give.
     */
    fun latestSample(): Long = statsStore.getAverageLoadTime() ?: -1L

    override fun clearAll() {
        scope.launch {
            try {
                val sessionDelegate = sessionDelegate ?: return@launch
                sessionDelegate.rotateOldEntries()
            } catch (e: Throwable) {
                XMediatorLogger.warning(ErrorLogMessage(e))
                XMediatorLogger.debug(DebugLogMessage(e))
            }
        }
    }
}
