/*
 * Adapts a BidMachine interstitial to the mediation InterstitialAdapter contract. onLoad builds an
 * InterstitialAd from the request passed in and attaches one shared listener. That listener turns
 * BidMachine callbacks into calls on loadListener and showListener. isReady and onShowed act on
 * the ad created by onLoad, so before a load they return false and do nothing. onDestroy releases
 * both the request and the ad.
 */
package com.drabenex.xmediator.mediation.stack.adapter.mediation

import android.app.Activity
import android.content.Context

import com.drabenex.xmediator.core.domain.mediation.adapters.InterstitialAdapter
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterLoadError
import com.drabenex.xmediator.core.domain.mediation.errors.AdapterShowError
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.stack.utils.stack

import io.bidmachine.interstitial.InterstitialAd
import io.bidmachine.interstitial.InterstitialListener
import io.bidmachine.interstitial.InterstitialRequest
import io.bidmachine.utils.BMError

class StackInterstitialAdapter(
    private val interstitialRequest: InterstitialRequest,
    private val applicationContext: Context,
) : InterstitialAdapter() {

    /**
     * Null until onLoad runs; each onLoad call replaces it with a fresh ad instance.
     */
    private var interstitialAd: InterstitialAd? = null

    private val listener = object : InterstitialListener {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            XMediatorLogger.debug(Category.stack) { "onLoaded" }
            // Passes the creative id from the request's auction result, which is null when there
            // is no auction result.
            loadListener?.onLoaded(interstitialRequest.auctionResult?.creativeId)
        }

        override fun onAdLoadFailed(interstitialAd: InterstitialAd, error: BMError) {
            XMediatorLogger.debug(Category.stack) { "onFailedToLoad: Interstitial ${error.code}-${error.message}" }
            loadListener?.onFailedToLoad(AdapterLoadError.RequestFailed(error.code, message = error.message))
        }

        override fun onAdImpression(interstitialAd: InterstitialAd) {
            XMediatorLogger.debug(Category.stack) { "onNetworkImpression" }
            // One impression callback fires both onShowed and onNetworkImpression, in that order,
            // since no separate show-started callback is mapped.
            showListener?.onShowed()
            showListener?.onNetworkImpression()
        }

        override fun onAdClicked(interstitialAd: InterstitialAd) {
            XMediatorLogger.debug(Category.stack) { "onClicked" }
            showListener?.onClicked()
        }

        override fun onAdExpired(interstitialAd: InterstitialAd) {
            XMediatorLogger.warning(Category.stack) { "onAdExpired: ${interstitialRequest.auctionResult?.creativeFormat}-${interstitialRequest.auctionResult?.id}" }
            // Expiry is reported to the show listener as a show failure with message "expired",
            // with no error code.
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(message = "expired"))
        }

        override fun onAdShowFailed(interstitialAd: InterstitialAd, error: BMError) {
            XMediatorLogger.error(Category.stack) { "onFailedToShow: Interstitial ${error.code}-${error.message}" }
            showListener?.onFailedToShow(AdapterShowError.ShowFailed(error.code, error.message))
        }

        override fun onAdClosed(interstitialAd: InterstitialAd, finished: Boolean) {
            XMediatorLogger.debug(Category.stack) { "onDismissed" }
            // The finished flag is ignored, so dismissal is reported the same whether or not the
            // ad ran to completion.
            showListener?.onDismissed()
        }
    }

    override fun onLoad() {
        val ad = InterstitialAd(applicationContext)
        interstitialAd = ad
        // The listener is attached before load so that load callbacks reach it.
        ad.setListener(listener)
        ad.load(interstitialRequest)
    }

    override fun isReady(): Boolean {
        return interstitialAd?.canShow() ?: false
    }

    override fun onShowed(activity: Activity) {
        interstitialAd?.show()
    }

    override fun onDestroy() {
        interstitialRequest.destroy()
        interstitialAd?.destroy()
    }
}
