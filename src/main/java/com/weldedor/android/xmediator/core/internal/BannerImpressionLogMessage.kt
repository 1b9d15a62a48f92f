/*
 * Produces a log line: the tracker's uuid in parentheses, then a fixed tracker tag, then the
 * wrapped message.
 */
package com.weldedor.android.xmediator.core.internal

import kotlin.jvm.internal.Lambda

internal class BannerImpressionLogMessage(
    private val tracker: BannerImpressionTracker2,
    private val message: () -> String,
) : Lambda<String>(0), () -> String {

    override fun invoke(): String = with(CharMessageBuilder.newBuilderWith('(')) {
        append(tracker.uuid)
        append(") BannerNetworkBasedImpressionTracker: ")
        // The wrapped message lambda runs only when this line is built.
        append(message.invoke())
        toString()
    }
}
