/*
 * Saves two waterfall results for one placement through StatsRepository with the local stats
 * toggle on. It then checks the history that fetchAdapter returns and the rows in the Room
 * database. The toggle is global, so it is cleared in finally.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.infrastructure.room.XMediatorDatabase
import com.drabenex.xmediator.core.utils.XMediatorToggles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalStatsTest {

    /** The placement's stats once they are [expected], or as they stand after 5 s. */
    private fun StatsRepository.statsFor(placementId: String, expected: Any?): Any? {
        // Polls every 50 ms until fetchAdapter returns expected or 5 s pass, then returns the last
        // value, so a timeout fails the assertion showing what was actually stored.
        val end = System.currentTimeMillis() + 5_000
        var stats = runBlocking { fetchAdapter(placementId) }
        while (stats != expected && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            stats = runBlocking { fetchAdapter(placementId) }
        }
        return stats
    }

    @Test
    fun waterfallResultsAreKeptInTheLocalStatsDatabaseAndComeBackAsThePlacementsHistory() {
        XMediatorToggles.setToggles(setOf("xmediator_stats_local_enabled"))
        try {
            val application = RuntimeEnvironment.getApplication()
            // as XMediatorInitializer starts it after the init answer
            val stats = StatsRepository(Dispatchers.IO, null, CoreServiceLocator.sessionManager)
            stats.initSessionDelegate(application)

            stats.saveConfig(StatsWaterfallResult("p-1", "interstitial", "AdMob", 1.5f, 120))
            // After one result, the last CPM is 1.5 and the count is 1; the second result replaces
            // the CPM with 2.5 and raises the count to 2.
            val afterOne = mapOf("hist_cpm_last" to 1.5f, "hist_impression_count" to 1)
            assertEquals(afterOne, stats.statsFor("p-1", afterOne))
            stats.saveConfig(StatsWaterfallResult("p-1", "interstitial", "Moloco", 2.5f, 80))
            val afterTwo = mapOf("hist_cpm_last" to 2.5f, "hist_impression_count" to 2)
            assertEquals(afterTwo, stats.statsFor("p-1", afterTwo))

            val rows = runBlocking { XMediatorDatabase.getInstance(application).statsDao().getRecentResults("p-1", 10) }
            // Rows come back newest first, with network names in lowercase.
            assertEquals(listOf("moloco", "admob"), rows.map { it.network })
        } finally {
            XMediatorToggles.setToggles(emptySet())
        }
    }
}
