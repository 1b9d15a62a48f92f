/*
 * Holds counts of ready checks, not-ready checks and failed shows, with optional timings for the
 * first and last check.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.time.Duration

internal data class AdOpportunityReport(
    val readyChecks: Int,
    val notReadyChecks: Int,
    val failToShows: Int,
    val timeUntilFirstCheck: Duration?,
    val timeUntilLastCheck: Duration?,
)
