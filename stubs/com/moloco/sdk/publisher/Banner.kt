// Stand-in for the Moloco SDK's banner views (com.moloco.sdk.publisher, not served here). Banner is
// the view the adapter embeds; NativeBanner is the base of the bundled native banner view.
package com.moloco.sdk.publisher

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import kotlinx.coroutines.flow.StateFlow

abstract class Banner(context: Context) : FrameLayout(context), AdLoad {
    abstract var adShowListener: BannerAdShowListener?

    abstract fun destroy()
}

abstract class NativeBanner(context: Context) : Banner(context) {
    abstract val nativeAdOrtbRequestRequirements: NativeAdOrtbRequestRequirements.Requirements

    abstract val isViewShown: StateFlow<Boolean>
}

/**
 * A placeholder banner: load succeeds for a non-blank bid response (else fails with
 * AD_LOAD_FAILED) and shows the word "Moloco"; it reports a show once it is attached after a load,
 * and a click on each tap.
 */
internal class PlaceholderBanner(context: Context, private val adUnitId: String) : Banner(context) {
    override var adShowListener: BannerAdShowListener? = null
    override var isLoaded = false
        private set

    override fun load(bidResponseJson: String, adLoadListener: AdLoad.Listener?) {
        if (bidResponseJson.isBlank()) {
            adLoadListener?.onAdLoadFailed(MolocoAdError(NETWORK_NAME, adUnitId, MolocoAdError.ErrorType.AD_LOAD_FAILED))
            return
        }
        removeAllViews()
        addView(placeholder(context, NETWORK_NAME) { adShowListener?.onAdClicked(createAdInfo(adUnitId)) })
        isLoaded = true
        adLoadListener?.onAdLoadSuccess(createAdInfo(adUnitId))
        if (isAttachedToWindow) adShowListener?.onAdShowSuccess(createAdInfo(adUnitId))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isLoaded) adShowListener?.onAdShowSuccess(createAdInfo(adUnitId))
    }

    override fun destroy() {
        removeAllViews()
        isLoaded = false
    }
}

internal fun placeholder(context: Context, word: String, onClick: () -> Unit) = TextView(context).apply {
    text = word
    gravity = Gravity.CENTER
    setBackgroundColor(Color.DKGRAY)
    setTextColor(Color.WHITE)
    setOnClickListener { onClick() }
}
