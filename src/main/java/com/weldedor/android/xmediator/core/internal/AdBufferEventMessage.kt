/*
 * Builds a log message naming the ad buffer request's placement and job, ending with a trailing
 * space.
 */
package com.weldedor.android.xmediator.core.internal

internal class AdBufferEventMessage(
    private val event: AdBufferEvents.AdBufferRequest,
) : () -> String {
    override fun invoke(): String = buildString {
        append("Received event of get ad buffer for ")
        append(event.placement)
        append(" with job ")
        append(event.job)
        append(" ")
    }
}
