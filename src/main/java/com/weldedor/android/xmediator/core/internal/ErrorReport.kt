/*
 * Holds one error event's id, type and timestamp; source, auction, rank, format and labels may be
 * null.
 */
package com.weldedor.android.xmediator.core.internal

internal class ErrorReport(
    val id: String,
    val type: String,
    val timestamp: Long,
    val source: String?,
    val auctionId: String?,
    val rank: Int?,
    val adFormat: String?,
    val labels: Set<String>?
)
