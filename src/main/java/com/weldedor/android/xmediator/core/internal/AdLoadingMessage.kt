/*
 * Lazily builds a log line naming the placement of a pending buffer request.
 */
package com.weldedor.android.xmediator.core.internal

internal class AdLoadingMessage(private val adState: AdBufferEvents.AdBufferRequest) : () -> String {
    override fun invoke() = "Ad available but loading ${adState.placement}"
}
