/*
 * Builds a log line lazily, prefixing the provider's message with the tracker's uuid, and calls
 * the provider again on each invoke.
 */
package com.weldedor.android.xmediator.core.internal

internal class ImpressionLogMessage(
    private val tracker: BannerImpressionTracker,
    private val messageProvider: () -> String
) : () -> String {
    override fun invoke(): String {
        return "(${tracker.uuid}) ImpressionNotifier: ${messageProvider()}"
    }
}
