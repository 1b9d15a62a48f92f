/*
 * Builds, on each call, the log text for a placement that got no fill and is being retried,
 * showing its retry count and delay.
 */
package com.weldedor.android.xmediator.core.internal

internal class RetryLogMessage(private val ad: PlacementResult, private val retryCounts: Map<PlacementInfo, Int>, private val retryDelay: Long) : () -> String {
    override fun invoke(): String =
        buildString {
            append("Ad loaded not fill for ")
            append(ad.placement)
            append(", to send to retry.  Retry number: ")
            // A placement with no entry in retryCounts is printed as "null".
            append(retryCounts[ad.placement])
            append(", delay: ")
            append(retryDelay)
            append(" ")
        }
}
