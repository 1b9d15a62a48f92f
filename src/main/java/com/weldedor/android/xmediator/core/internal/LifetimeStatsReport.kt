/*
 * Holds the lifetime stats as two durations plus the session count, with a toString that lists all
 * three.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.time.Duration

data class LifetimeStatsReport(
    val timeSinceFirstActivity: Duration,
    val timeSinceLastActivity: Duration,
    val sessionCount: Int,
) {
    override fun toString(): String =
        "LifetimeStatsReport(timeSinceFirstActivity=$timeSinceFirstActivity, timeSinceLastActivity=$timeSinceLastActivity, sessionCount=$sessionCount)"
}
