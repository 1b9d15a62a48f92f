/*
 * Writes two stats rows through the Room DAO and checks that each query returns only placement-1's
 * row.
 */
package com.weldedor.android.xmediator.core.internal

import org.robolectric.RuntimeEnvironment
import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WaterfallResultDaoTest {
    @Test
    fun aWaterfallResultWrittenThroughTheDaoIsReadBack() = runBlocking {
        val dao = XMediatorDatabase.getInstance(RuntimeEnvironment.getApplication()).statsDao()

        dao.insertResult(WaterfallResultEntity(placementId = "placement-1", adType = "banner", network = "admob",
            sessionCounter = 3, ecpm = 1.5f, latency = 120, timestamp = 1_000))
        // Both rows share session counter 3 but differ in placement. The count of 1 shows that the
        // count also filters by ad unit, and the ecpm query from time 0 returns only 1.5 although
        // both timestamps are later than 0.
        dao.insertResult(WaterfallResultEntity(placementId = "placement-2", adType = "banner", network = "other",
            sessionCounter = 3, ecpm = 9f, latency = 80, timestamp = 2_000))

        assertEquals(listOf(WaterfallNetwork(1.5f, "admob", 3, 1_000)), dao.getRecentResults("placement-1", 10))
        assertEquals(listOf(1.5f), dao.getEcpmsSince(0, "placement-1"))
        assertEquals(1L, dao.countBySessionAndAdUnit(3, "placement-1"))
    }
}
