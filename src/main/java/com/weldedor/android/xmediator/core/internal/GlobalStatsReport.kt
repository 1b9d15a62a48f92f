/*
 * Wraps the lifetime stats report so it can be carried in a notification payload.
 */
package com.weldedor.android.xmediator.core.internal

data class GlobalStatsReport(
    val lifetimeStatsReport: LifetimeStatsReport
)
