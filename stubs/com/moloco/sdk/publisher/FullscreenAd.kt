// Stand-in for the Moloco SDK's full-screen ads (com.moloco.sdk.publisher, not served here). load
// succeeds for a non-blank bid response (else AD_LOAD_FAILED); show() opens a full-screen dialog
// with the word "Moloco" and calls onAdShowSuccess (a rewarded ad then onRewardedVideoStarted); a
// tap calls onAdClicked; closing it calls, for a rewarded ad, onRewardedVideoCompleted and
// onUserRewarded, then onAdHidden. show() before a load calls onAdShowFailed.
package com.moloco.sdk.publisher

import android.app.Activity
import android.app.Dialog

open class InterstitialAd internal constructor(private val activity: Activity, private val adUnitId: String) : AdLoad {
    final override var isLoaded = false
        private set

    override fun load(bidResponseJson: String, adLoadListener: AdLoad.Listener?) {
        isLoaded = bidResponseJson.isNotBlank()
        if (isLoaded) {
            adLoadListener?.onAdLoadSuccess(createAdInfo(adUnitId))
        } else {
            adLoadListener?.onAdLoadFailed(MolocoAdError(NETWORK_NAME, adUnitId, MolocoAdError.ErrorType.AD_LOAD_FAILED))
        }
    }

    fun show(listener: InterstitialAdShowListener?) = open(listener)

    internal fun open(listener: AdShowListener?, onClosed: () -> Unit = {}) {
        val ad = createAdInfo(adUnitId)
        if (!isLoaded) {
            listener?.onAdShowFailed(MolocoAdError(NETWORK_NAME, adUnitId, MolocoAdError.ErrorType.AD_SHOW_ERROR_NOT_LOADED))
            return
        }
        isLoaded = false
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(placeholder(activity, NETWORK_NAME) { listener?.onAdClicked(ad) })
        dialog.setOnDismissListener {
            onClosed()
            listener?.onAdHidden(ad)
        }
        dialog.show()
        listener?.onAdShowSuccess(ad)
    }

    fun destroy() {
        isLoaded = false
    }
}

class RewardedInterstitialAd internal constructor(activity: Activity, private val adUnitId: String) :
    InterstitialAd(activity, adUnitId) {
    fun show(listener: RewardedInterstitialAdShowListener?) {
        val ad = createAdInfo(adUnitId)
        val wasLoaded = isLoaded
        open(listener) {
            listener?.onRewardedVideoCompleted(ad)
            listener?.onUserRewarded(ad)
        }
        if (wasLoaded) listener?.onRewardedVideoStarted(ad)
    }
}
