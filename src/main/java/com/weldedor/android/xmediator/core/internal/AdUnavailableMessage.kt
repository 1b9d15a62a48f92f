/*
 * Builds a lazily evaluated log message naming the unavailable request's placement.
 */
package com.weldedor.android.xmediator.core.internal

internal class AdUnavailableMessage(
    private val ad: AdBufferEvents.AdBufferRequest,
) : () -> String {

    override fun invoke(): String =
        "Ad unavailable ${ad.placement}"
}
