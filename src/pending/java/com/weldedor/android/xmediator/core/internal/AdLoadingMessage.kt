package com.weldedor.android.xmediator.core.internal

/**
 * Lazy log text, built only when the logger evaluates it.
 */
internal class AdLoadingMessage(private val adState: AdState.PlacementListener) : () -> String {
    override fun invoke() = "Ad available but loading ${adState.placement}"
}
