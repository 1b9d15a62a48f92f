/*
 * Collects session ad statistics in concurrent collections: the latest eCPMs per placement,
 * network init times, load times and impression counts. On construction it registers itself with
 * the SessionManager as a session-change observer. When it is notified and the toggle is on, it
 * clears eCPMs, load times and impressions, while initialized networks stay. getSessionId checks
 * the same toggle to choose between the manager's id and a UUID fixed for this object's lifetime.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.XMediatorToggles
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicInteger

internal class SessionStats(private val sessionManager: SessionManager) : Callback {

    private val placementIdEcpmsMap: ConcurrentHashMap<String, ConcurrentLinkedQueue<Float>> = ConcurrentHashMap()
    private val initializedNetworks: ConcurrentHashMap<String, Long> = ConcurrentHashMap()
    val loadTimes: ConcurrentLinkedQueue<Long> = ConcurrentLinkedQueue()
    private val impressionCounts: ConcurrentHashMap<String, AtomicInteger> = ConcurrentHashMap()

    private val sessionId: String = UUID.randomUUID().toString()

    init {
        sessionManager.addSessionChangeObserver(this)
    }

    /**
     * Initialized networks are not cleared here, so they outlast session changes.
     */
    override fun invoke() {
        if (XMediatorToggles.isClientSessionIdForStatsEnabled) {
            placementIdEcpmsMap.clear()
            loadTimes.clear()
            impressionCounts.clear()
        }
    }

    fun getSessionId(): String =
        if (XMediatorToggles.isClientSessionIdForStatsEnabled)
            sessionManager.getSessionId()
        else
            sessionId

    private fun ConcurrentLinkedQueue<Float>.trimToLimit() {
        // Drops the oldest values from the head, so adding an eleventh eCPM removes the first one.
        while (size > ECPM_LIMIT) poll()
    }

    /**
     * Returns null rather than 0 for a placement with no recorded impression.
     */
    fun getImpressionCount(placementId: String): Int? = impressionCounts[placementId]?.get()

    fun addEcpm(placementId: String, ecpm: Float) {
        val ecpms = placementIdEcpmsMap.getOrPut(placementId) { ConcurrentLinkedQueue() }
        ecpms.add(ecpm)
        ecpms.trimToLimit()
    }

    fun putNetworkInitTime(network: String, initTime: Long) {
        initializedNetworks[network] = initTime
    }

    /**
     * Truncates the mean toward zero, so load times of 100 and 151 give 125; the result is null
     * when there are none.
     */
    fun getAverageLoadTime(): Long? = if(loadTimes.isEmpty()) null else loadTimes.average().toLong()

    fun getEcpms(placementId: String): List<Float> = placementIdEcpmsMap[placementId]?.toList() ?: emptyList()

    fun getInitializedNetworks(): List<String> = initializedNetworks.keys.toList()

    fun recordImpression(placementId: String) {
        // putIfAbsent leaves a single counter per placement, so concurrent first impressions both
        // increment the same counter.
        impressionCounts.putIfAbsent(placementId, AtomicInteger(0))
        impressionCounts[placementId]?.incrementAndGet()
    }

    private companion object {
        /** The most recent eCPMs kept per placement. */
        const val ECPM_LIMIT = 10
    }
}
