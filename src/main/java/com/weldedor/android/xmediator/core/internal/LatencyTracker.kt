/*
 * Stores waterfall results in a local stats database and answers per-placement statistics read
 * back from it. Each saved row is stamped with the current time and a session counter, which is
 * re-derived from the latest stored counter plus one at construction and on session changes.
 * Lookups go through an in-memory map keyed by placement, and expiry runs as two repository
 * updates against an epoch-hour cutoff.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase
import com.drabenex.xmediator.core.utils.XMediatorToggles
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LatencyTracker(
    database: XMediatorDatabase,
    sessionManager: SessionManager,
    private val ioContext: CoroutineContext,
    private val epochHoursFromNow: (Int) -> Long,
    private val clock: TimeProvider,
) : Callback, SessionStats2 {

    /**
     * Session counter stamped on each saved row; it is set asynchronously, so it stays 0 until the
     * first counter query finishes.
     */
    val loadCount = AtomicLong(0)
    val histogramRepository = database.statsDao()
    /**
     * Per-placement histogram stats, filled on the first lookup and then served from memory.
     */
    val cache = ConcurrentHashMap<String, Map<String, Any>>()

    /**
     * Registering as an observer makes invoke run on session changes; the counter is also seeded
     * once here.
     */
    init {
        sessionManager.addSessionChangeObserver(this)
        incrementLoadCount()
    }

    /**
     * Uses the service locator's latencyTracker entry as the time source.
     */
    constructor(
        database: XMediatorDatabase,
        sessionManager: SessionManager,
        ioContext: CoroutineContext,
        epochHoursFromNow: (Int) -> Long,
    ) : this(
        database = database,
        sessionManager = sessionManager,
        ioContext = ioContext,
        epochHoursFromNow = epochHoursFromNow,
        clock = CoreServiceLocator.latencyTracker,
    )

    /**
     * Session change callback; the counter advances only when the client session id toggle is on.
     */
    override fun invoke() {
        if (XMediatorToggles.isClientSessionIdForStatsEnabled) {
            incrementLoadCount()
        }
    }

    /**
     * Inserts the record with the current time and counter, then hands the placement to
     * CacheWriter, all on the IO context.
     */
    override suspend fun saveEvent(event: StatsWaterfallResult) = withContext(ioContext) {
        histogramRepository.insertResult(event.toRecord(clock.getTimeMillis(), loadCount.get()))
        saveSession(event.placementId)
    }

    private suspend fun saveSession(placementId: String) {
        withContext(ioContext) {
            CacheWriter(
                latencyTracker = this@LatencyTracker,
                key = placementId,
            ).write()
        }
    }

    /**
     * Example: the first call for p1 queries the database and stores the map, and a second call
     * returns that map without querying.
     */
    override suspend fun loadStats(placementId: String): Map<String, Any> {
        cache[placementId]?.let { return it }

        val stats = queryHistogram(placementId)
        cache[placementId] = stats
        return stats
    }

    override suspend fun rotateOldEntries() = withContext(ioContext) {
        deleteExpired()
    }

    internal suspend fun deleteExpired() {
        // The cutoff is an epoch-hour value computed from the configured maximum history hours.
        val cutoffHours = epochHoursFromNow(SessionParamsRepository.cacheExpiry.maxHistoryHours)

        histogramRepository.setResultStatus(3000, cutoffHours)
        histogramRepository.setResultFlags(3000, cutoffHours)
    }

    /**
     * Null when the placement has no stored timestamp; otherwise milliseconds since its latest
     * row.
     */
    suspend fun getElapsedMillis(placementId: String): Long? {
        val lastTimestamp = histogramRepository.getLatestTimestamp(placementId) ?: return null
        return clock.getTimeMillis() - lastTimestamp
    }

    /**
     * Launched in a fresh scope and not awaited; with no stored counter it sets -1 + 1 = 0, and a
     * stored 5 gives 6.
     */
    private fun incrementLoadCount() {
        CoroutineScope(ioContext).launch {
            loadCount.set((histogramRepository.getLatestSessionCounter() ?: -1) + 1)
        }
    }

    private suspend fun queryHistogram(placementId: String): Map<String, Any> {
        // Only entries newer than the history-hours cutoff are read, and they become a stats map
        // with the hist_ prefix.
        val ecpms = histogramRepository.getEcpmsSince(epochHoursFromNow(SessionParamsRepository.cacheExpiry.historyHours), placementId) as List<Float>
        return ecpms.map { it.toFloat() }.toStatsMapWithPrefix("hist_") as Map<String, Any>
    }

    suspend fun queryHistogramAsync(placementId: String): Map<String, Any> = queryHistogram(placementId)

    override suspend fun queryStats(placementId: String) = withContext(ioContext) {
        LoadPagesContinuation.load(this@LatencyTracker, placementId, 4)
    }

    override suspend fun clearSessionAsync(placementId: String) = withContext(ioContext) {
        this@LatencyTracker.fetchRecentItems(placementId, 4)
    }

    override suspend fun clearSession(placementId: String) = withContext(ioContext) {
        ListFetchCoroutine(this@LatencyTracker, placementId, 4).run()
    }

    companion object Factory {
        /**
         * Returns null when local stats are off; the database and dispatcher are still obtained
         * before the toggle is checked.
         */
        fun create(context: Context, sessionManager: SessionManager): LatencyTracker? {
            val db = XMediatorDatabase.getInstance(context)
            val io = CoroutineDispatchers().getIoDispatcher()
            val epoch = hoursAgoMapper
            return if (XMediatorToggles.statsLocalEnabled) {
                LatencyTracker(db, sessionManager, io, epoch)
            } else {
                null
            }
        }
    }
}
