/*
 * Lazily builds a log line with the request's placement and its waiter count, which prints as null
 * when the placement has no waiter entry.
 */
package com.weldedor.android.xmediator.core.internal

internal class AvailableAdsLogMessage(
    private val request: AdBufferEvents.AdBufferRequest,
    private val adManager: AdLoadCoordinator,
) : () -> String {
    override fun invoke(): String {
        val size = adManager.waiters[request.placement]?.size
        return "Ad available ${request.placement} - Buffered Ads available $size"
    }
}
