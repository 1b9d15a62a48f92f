/*
 * Declares a native ad the publisher lays out itself. Beyond loading, it gives each asset's
 * content (text, rating, image URLs, video view), the asset requirements for its bid request,
 * separate entry points for the kinds of click, an impression call, and a listener for shown and
 * clicked events.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.view.View
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements

/** A native ad whose assets the publisher lays out itself. */
internal interface NativeAdApi : AdLoad {
    val nativeAdOrtbRequestRequirements: NativeAdOrtbRequestRequirements.Requirements

    /**
     * One listener at a time; null removes it.
     */
    fun setListener(listener: NativeAdListener?)
    fun getListener(): NativeAdListener?
    fun getVideoView(): View?
    fun getTitle(): String?
    fun getDescription(): String?
    fun getAdvertiser(): String?
    fun getRating(): Float?
    fun getBodyText(): String?
    fun getIconUrl(): String?
    fun getImageUrl(): String?
    fun clickCallToAction()
    fun clickMediaAsset()
    fun clickWithoutAsset()
    fun notifyImpression()
    fun destroy()

    interface NativeAdListener {
        fun onAdShown()
        fun onAdClicked()
    }
}
