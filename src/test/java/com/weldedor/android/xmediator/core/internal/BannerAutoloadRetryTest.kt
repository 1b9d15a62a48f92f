/*
 * Checks BannerAutoloadRetry, both directly and through BackoffScheduler, against a TestProcess
 * lifecycle that the tests set by hand; attempt times are collected in attempts.
 */
package com.weldedor.android.xmediator.core.internal

import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class BannerAutoloadRetryTest {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val process = TestProcess()
    private val retry = BannerAutoloadRetry(scope, 50, "u1", process.visibility)
    private val backoff = BackoffScheduler(RetryPolicy2.RetryConfiguration(200, 2f, 500), retry)
    private val attempts = Collections.synchronizedList(mutableListOf<Long>())

    /**
     * Cancels the coroutines started in scope, so pending retries end with the test.
     */
    @After
    fun tearDown() = scope.cancel()

    /** A load that fails every time: each failure schedules the next try. */
    private fun failingLoad() {
        // Schedules itself again only while fewer than four attempts exist, so exactly four run:
        // the test's first and three retries.
        attempts += System.currentTimeMillis()
        if (attempts.size < 4) backoff.schedule(::failingLoad)
    }

    @Test
    fun failedLoadsAreRetriedAfterGrowingDelaysUpToTheMax() {
        process.registry.currentState = Lifecycle.State.RESUMED
        waitFor(100)
        val start = System.currentTimeMillis()
        backoff.schedule(::failingLoad)

        waitFor(4000) { attempts.size == 4 }
        assertEquals(4, attempts.size)
        // Gaps run from the first schedule call to each attempt in turn. The expected 200, 400,
        // 500 and 500 ms are 200 doubled each time and capped at 500, matching
        // RetryConfiguration(200, 2f, 500), with 600 ms allowed for thread delay.
        val gaps = (listOf(start) + attempts).zipWithNext { a, b -> b - a }
        listOf(200L, 400L, 500L, 500L).zip(gaps).forEach { (expected, gap) ->
            assertTrue("gap $gap for $expected in $gaps", gap >= expected && gap < expected + 600)
        }
    }

    @Test
    fun retryWaitsWhileTheAppIsInTheBackground() {
        process.registry.currentState = Lifecycle.State.RESUMED
        waitFor(100)
        retry.schedule(300) { attempts += System.currentTimeMillis() }
        // Going to CREATED before the 300 ms delay ends must hold the attempt back until RESUMED,
        // then let exactly one through.
        process.registry.currentState = Lifecycle.State.CREATED

        waitFor(800)
        assertEquals(0, attempts.size)

        process.registry.currentState = Lifecycle.State.RESUMED
        waitFor(2000) { attempts.isNotEmpty() }
        assertEquals(1, attempts.size)
    }
}
