/*
 * Adapts a VAST show listener to the native show listener type through delegation. Substitutes an
 * auction price into a string, falling back to the unchanged string on failure.
 */
package com.moloco.sdk.internal.publisher.nativead

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.replaceAuctionPrice
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener

/**
 * The returned listener forwards to the given one, so callbacks reach the original listener.
 */
internal fun createNativeBannerAdShowListener(listener: VastAdShowListener): NativeAdShowListener =
    wrapAsNativeListener(listener)

// Forwards every callback to the wrapped VAST listener.
private fun wrapAsNativeListener(listener: VastAdShowListener): NativeAdShowListener =
    object : NativeAdShowListener, VastAdShowListener by listener {
    }

/**
 * On any exception the error is logged and the receiver comes back unchanged, so a failed
 * substitution never reaches the caller.
 */
internal fun String.substituteAuctionPrice(price: Float?): String {
    return try {
        this.replaceAuctionPrice(price)
    } catch (e: Exception) {
        MolocoLogger.error(message = "String.substituteAuctionPrice() error", throwable = e)
        this
    }
}
